/*
 * Checks the location rule for taking a warehouse item: a player at 50 64 50, outside both bases,
 * is refused until an ender chest is placed five blocks away, after which the request draws no
 * message at all.
 */
package fun.velrivio.ciricbattle.network;

import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class PacketTakeWarehouseItemTest extends PacketTest {
    @Test
    void onlyOnABaseOrNearAnEnderChest() {
        ServerPlayer p = join("Taker", "blue", 0);
        p.teleportTo(50, 64, 50);
        PacketTakeWarehouseItem take = new PacketTakeWarehouseItem(UUID.randomUUID(), 1);
        assertEquals("§cВы должны находиться рядом с эндер-сундуком на базе!", handle(p, take, PacketTakeWarehouseItem::handle));
        server.overworld().setBlock(new BlockPos(55, 64, 50), Blocks.ENDER_CHEST.defaultBlockState(), 3);
        assertEquals("", handle(p, take, PacketTakeWarehouseItem::handle));
    }
}
