/*
 * Handles a request to take an amount of a warehouse entry, identified by UUID. The server handler
 * checks three things in turn: the sender is a living ServerPlayer; the sender stands near an
 * ender chest, stands in a BASE region, or holds permission level 2; and a team name can be found.
 * Only then does it call WarehouseManager.takeItem. The team name is taken first from
 * WarehouseManager's active-viewer record, with the player's scoreboard team as the fallback.
 * encode and decode share the layout UUID then int.
 */
package fun.velrivio.ciricbattle.network;

import fun.velrivio.ciricbattle.common.region.Region;
import fun.velrivio.ciricbattle.common.region.RegionType;
import fun.velrivio.ciricbattle.server.region.RegionManager;
import fun.velrivio.ciricbattle.server.warehouse.WarehouseManager;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class PacketTakeWarehouseItem implements CustomPacketPayload {

    public static final Type<PacketTakeWarehouseItem> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("ciricbattle", "take_warehouse_item"));

    public static final StreamCodec<FriendlyByteBuf, PacketTakeWarehouseItem> STREAM_CODEC =
            CustomPacketPayload.codec(
                    (packet, buf) -> packet.encode(buf),
                    buf -> decode(buf)
            );

    private final UUID entryId;
    private final int amount;

    public PacketTakeWarehouseItem(UUID entryId, int amount) {
        this.entryId = entryId;
        this.amount = amount;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeUUID(entryId);
        buf.writeInt(amount);
    }

    public static PacketTakeWarehouseItem decode(FriendlyByteBuf buf) {
        UUID entryId = buf.readUUID();
        int amount = buf.readInt();
        return new PacketTakeWarehouseItem(entryId, amount);
    }

    public static void handle(PacketTakeWarehouseItem msg, IPayloadContext ctx) {
        // The checks run inside enqueueWork, so world and region lookups happen on the main
        // thread.
        ctx.enqueueWork(() -> {
            Player contextPlayer = ctx.player();
            if (contextPlayer instanceof ServerPlayer player) {
                // Dead or dying players are dropped silently, with no message.
                if (!player.isAlive() || player.isDeadOrDying()) return;

                // Проверка локации — рядом с эндер-сундуком или на базе
                boolean nearEnderChest = false;
                BlockPos playerPos = player.blockPosition();
                // The scan covers a cube from -7 to +7 on each axis, 15×15×15 = 3375 positions,
                // and stops at the first ender chest it finds.
                for (BlockPos pos : BlockPos.betweenClosed(playerPos.offset(-7, -7, -7), playerPos.offset(7, 7, 7))) {
                    if (player.level().getBlockState(pos).is(Blocks.ENDER_CHEST)) {
                        nearEnderChest = true;
                        break;
                    }
                }

                boolean onBase = false;
                RegionManager manager = RegionManager.get(player.serverLevel());
                Optional<Region> regOpt = manager.getRegionAt(player.getX(), player.getY(), player.getZ());
                // Only a region whose type is BASE counts; being in any other region type, or in
                // no region, leaves onBase false.
                if (regOpt.isPresent() && regOpt.get().getType() == RegionType.BASE) {
                    onBase = true;
                }

                // A player passes if any one of the three holds: near an ender chest, on a base,
                // or permission level 2 or higher. Only when all three fail does the player get a
                // message.
                if (!nearEnderChest && !onBase && !player.hasPermissions(2)) {
                    player.sendSystemMessage(Component.literal("§cВы должны находиться рядом с эндер-сундуком на базе!"));
                    return;
                }

                // A team recorded for an open warehouse view takes priority over the player's own
                // scoreboard team.
                String teamName = WarehouseManager.getActiveViewerTeam(player.getUUID());
                if (teamName == null && player.getTeam() != null) {
                    teamName = player.getTeam().getName();
                }

                // When neither source yields a team, the request is dropped without a message.
                if (teamName != null) {
                    WarehouseManager.takeItem(player, teamName, msg.entryId, msg.amount);
                }
            }
        });
    }

    public UUID getEntryId() {
        return entryId;
    }

    public int getAmount() {
        return amount;
    }
}
