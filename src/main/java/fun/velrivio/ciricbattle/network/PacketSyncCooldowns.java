/*
 * Sends a map of cooldown values, keyed by name, together with one permission flag, and on receipt
 * updates the client cooldown store and the HUD flag. The permission flag comes after the map on
 * the wire, and decode reads it only if bytes remain, so a payload without it decodes with the
 * flag false.
 */
package fun.velrivio.ciricbattle.network;

import fun.velrivio.ciricbattle.client.ClientCooldownData;
import fun.velrivio.ciricbattle.client.ClientCooldownHUD;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class PacketSyncCooldowns implements CustomPacketPayload {
    public static final Type<PacketSyncCooldowns> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("ciricbattle", "sync_cooldowns"));
 
    public static final StreamCodec<FriendlyByteBuf, PacketSyncCooldowns> STREAM_CODEC = CustomPacketPayload.codec(
        (payload, buf) -> payload.encode(buf),
        PacketSyncCooldowns::decode
    );
    
    private static final int MAX_STRING_LENGTH = 256;
    /**
     * Decode keeps entries only while their index is below this limit; every entry is still read
     * so the trailing flag is found at the right offset.
     */
    private static final int MAX_COOLDOWNS = 100;
    
    private final Map<String, Integer> cooldowns;
    private final boolean hasAnyBattlecraftPermission;
    
    public PacketSyncCooldowns(Map<String, Integer> cooldowns, boolean hasAnyBattlecraftPermission) {
        this.cooldowns = cooldowns;
        this.hasAnyBattlecraftPermission = hasAnyBattlecraftPermission;
    }
    
    /**
     * Leaves the permission flag false.
     */
    public PacketSyncCooldowns(Map<String, Integer> cooldowns) {
        this(cooldowns, false);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(cooldowns.size());
        for (Map.Entry<String, Integer> entry : cooldowns.entrySet()) {
            buf.writeUtf(entry.getKey());
            buf.writeInt(entry.getValue());
        }
        // Written after all map entries, so decode can only reach it after reading exactly size
        // pairs.
        buf.writeBoolean(hasAnyBattlecraftPermission);
    }
    
    public static PacketSyncCooldowns decode(FriendlyByteBuf buf) {
        int size = buf.readInt();
        
        // A negative count is treated as an empty map rather than an error.
        if (size < 0) {
            size = 0;
        }
        
        Map<String, Integer> cooldowns = new HashMap<>();
        for (int i = 0; i < size; i++) {
            String key = buf.readUtf(MAX_STRING_LENGTH);
            int value = buf.readInt();
            if (i < MAX_COOLDOWNS) cooldowns.put(key, value);
        }
        boolean hasPermission = false;
        // If the flag is missing, for example when the payload ends right after the map, the
        // permission stays false.
        if (buf.readableBytes() > 0) {
            hasPermission = buf.readBoolean();
        }
        return new PacketSyncCooldowns(cooldowns, hasPermission);
    }
    
    public static void handle(PacketSyncCooldowns msg, IPayloadContext ctx) {
        // Both client updates run together on the main game thread, in the same task.
        ctx.enqueueWork(() -> {
            ClientCooldownData.updateCooldowns(msg.cooldowns);
            ClientCooldownHUD.setHasAnyBattlecraftPermission(msg.hasAnyBattlecraftPermission);
        });
    }
}
