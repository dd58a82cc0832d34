/*
 * Carries a region name and a spawn index, and on the server moves the player to that spawn of the
 * named region. The name is written before the index, and decoding reads them back in the same
 * order. The handler finds the region in the player's current level and checks that the player
 * already stands inside that region's teleport zone. It then checks the index, teleports the
 * player and applies a resistance effect.
 */
package fun.velrivio.ciricbattle.network;

import fun.velrivio.ciricbattle.common.region.Region;
import fun.velrivio.ciricbattle.server.region.RegionManager;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class PacketTeleportToPoint implements CustomPacketPayload {
    public static final Type<PacketTeleportToPoint> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("ciricbattle", "teleport_to_point"));
    
    /**
     * Writing goes through encode and reading through the buffer constructor, so both must keep
     * the same field order.
     */
    public static final StreamCodec<FriendlyByteBuf, PacketTeleportToPoint> STREAM_CODEC = 
        CustomPacketPayload.codec(
            (packet, buf) -> packet.encode(buf),
            buf -> decode(buf)
        );

    private final int index;
    private final String regionName;

    public PacketTeleportToPoint(String regionName, int index) {
        this.regionName = regionName;
        this.index = index;
    }

    /**
     * Reads the string before the int, mirroring encode; swapping them would misread every packet.
     */
    public PacketTeleportToPoint(FriendlyByteBuf buf) {
        this.regionName = buf.readUtf();
        this.index = buf.readInt();
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeUtf(regionName);
        buf.writeInt(index);
    }

    public static PacketTeleportToPoint decode(FriendlyByteBuf buf) {
        return new PacketTeleportToPoint(buf);
    }

    public static void handle(PacketTeleportToPoint msg, IPayloadContext ctx) {
        // Runs the work on the main server thread, because it reads and changes world and player
        // state.
        ctx.enqueueWork(() -> {
            Player contextPlayer = ctx.player();
            // The handler acts only when the sender is a server-side player.
            if (contextPlayer instanceof ServerPlayer player) {
                RegionManager manager = RegionManager.get(player.serverLevel());
                Region region = manager.getRegion(msg.regionName);
                // The player must already be inside the teleport zone, and a region without a zone
                // rejects every request.
                if (region != null && region.getTeleportZone() != null
                        && region.getTeleportZone().contains(player.getX(), player.getY(), player.getZ())) {
                    // With three spawns, only indexes 0 to 2 pass; other values are dropped
                    // without any reply.
                    if (msg.index >= 0 && msg.index < region.getTeleportSpawns().size()) {
                        Region.SpawnPoint spawn = region.getTeleportSpawns().get(msg.index);
                        player.teleportTo(player.serverLevel(), spawn.x, spawn.y, spawn.z, spawn.yaw, spawn.pitch);
                        // Даем эффект неуязвимости на 5 секунд
                        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 100, 255, false, false));
                    }
                }
            }
        });
    }
}
