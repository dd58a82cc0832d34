/*
 * Checks how per-player virtual chests are sized and saved: each row gives nine slots, a request
 * for more rows grows the chest and keeps its items, a request for fewer returns the existing
 * chest, and item changes reach the saved file.
 */
package fun.velrivio.ciricbattle.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Files;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class VirtualChestDataTest {
    @Test
    void aChestGrowsWithItsItemsAndNeverShrinks() {
        VirtualChestData data = VirtualChestData.get(new MinecraftServer().overworld());
        UUID player = UUID.randomUUID();
        SimpleContainer small = data.getOrCreateChest(player, 2);
        // Two rows give 18 slots, so slot 17 is the last one.
        assertEquals(18, small.getContainerSize());
        small.setItem(17, new ItemStack(Items.STONE, 3));

        SimpleContainer big = data.getOrCreateChest(player, 4);
        assertEquals(36, big.getContainerSize());
        assertEquals(4, data.getChestRows(player));
        assertEquals(3, big.getItem(17).getCount());

        // Asking for three rows neither shrinks nor replaces the four-row chest.
        assertSame(big, data.getOrCreateChest(player, 3));
        assertEquals(4, data.getChestRows(player));
    }

    @Test
    void aChangedChestIsSavedWithItsRows() throws Exception {
        MinecraftServer server = new MinecraftServer();
        UUID player = UUID.randomUUID();
        SimpleContainer chest = VirtualChestData.get(server.overworld()).getOrCreateChest(player, 3);
        // The first save happens before the change, so the second save must write an item that was
        // changed directly in the container.
        server.saveEverything(false, false, false);
        chest.setItem(20, new ItemStack(Items.STONE, 5));
        server.saveEverything(false, false, false);

        VirtualChestData reloaded = VirtualChestData.get(new MinecraftServer().overworld());
        Files.delete(server.overworld().getDataStorage().getDataFolder().resolve("ciricbattle_virtual_chests.dat"));

        assertEquals(3, reloaded.getChestRows(player));
        assertEquals(5, reloaded.getChest(player).getItem(20).getCount());
    }
}
