/*
 * Carries a map from string keys to integer cooldown values into the client-side store
 * ClientVehicleCooldownData. STREAM_CODEC sends writing through encode and reading through decode,
 * which share one layout: a count, then that many key/value pairs. handle queues the decoded map
 * for ClientVehicleCooldownData.updateCooldowns, so the map is applied on the main game thread,
 * not on the network thread.
 */
package fun.velrivio.ciricbattle.network;

import fun.velrivio.ciricbattle.client.ClientVehicleCooldownData;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Синхронизация кулдаунов транспорта с клиентом
 */
public class PacketSyncVehicleCooldowns implements CustomPacketPayload {

    public static final Type<PacketSyncVehicleCooldowns> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("ciricbattle", "sync_vehicle_cooldowns"));

    public static final StreamCodec<FriendlyByteBuf, PacketSyncVehicleCooldowns> STREAM_CODEC =
            CustomPacketPayload.codec(
                    (packet, buf) -> packet.encode(buf),
                    buf -> decode(buf)
            );

    private static final int MAX_STRING_LENGTH = 256;
    private static final int MAX_COOLDOWNS = 100;

    private final Map<String, Integer> vehicleCooldowns;

    public PacketSyncVehicleCooldowns(Map<String, Integer> vehicleCooldowns) {
        this.vehicleCooldowns = vehicleCooldowns;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void encode(FriendlyByteBuf buf) {
        // The count goes first because decode needs it to know how many pairs follow, and decode
        // honours it only when it lies between 0 and 100.
        buf.writeInt(vehicleCooldowns.size());
        for (Map.Entry<String, Integer> entry : vehicleCooldowns.entrySet()) {
            buf.writeUtf(entry.getKey());
            buf.writeInt(entry.getValue());
        }
    }

    public static PacketSyncVehicleCooldowns decode(FriendlyByteBuf buf) {
        int size = buf.readInt();

        // A count outside 0..100 is treated as zero, so the map comes back empty and the pairs
        // after it are left unread; for example, a count of 150 yields an empty map.
        if (size < 0 || size > MAX_COOLDOWNS) {
            size = 0;
        }

        Map<String, Integer> cooldowns = new HashMap<>();
        for (int i = 0; i < size; i++) {
            // Keys are read with a 256-character cap, and if a key repeats, the later value
            // overwrites the earlier one in the HashMap.
            String key = buf.readUtf(MAX_STRING_LENGTH);
            int value = buf.readInt();
            cooldowns.put(key, value);
        }
        return new PacketSyncVehicleCooldowns(cooldowns);
    }

    public static void handle(PacketSyncVehicleCooldowns msg, IPayloadContext ctx) {
        // Deferring with enqueueWork moves the client data update off the network thread onto the
        // main thread.
        ctx.enqueueWork(() -> {
            ClientVehicleCooldownData.updateCooldowns(msg.vehicleCooldowns);
        });
    }
}
