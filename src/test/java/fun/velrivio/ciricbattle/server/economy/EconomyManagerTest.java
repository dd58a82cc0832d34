/*
 * Checks that EconomyManager sends a PacketSyncPoints to the client after each balance change and
 * none after a refused withdrawal, by catching every payload the distributor would send to a
 * client.
 */
package fun.velrivio.ciricbattle.server.economy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fun.velrivio.ciricbattle.network.PacketHandler;
import fun.velrivio.ciricbattle.network.PacketSyncPoints;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import org.junit.jupiter.api.Test;

class EconomyManagerTest {

    /** PointsTest holds the sums; here each change, and no refused one, reaches the client. */
    @Test
    void everyChangeIsSynced() {
        PacketHandler.register(new RegisterPayloadHandlersEvent());
        List<Integer> synced = new ArrayList<>();
        // Every payload sent to a client lands in this sink; only point syncs are kept, in the
        // order they were sent.
        PacketDistributor.clientSink = (p, payload) -> {
            if (payload instanceof PacketSyncPoints points) synced.add(points.points());
        };
        ServerPlayer player = new MinecraftServer().getPlayerList().join("Payer");

        EconomyManager.setMoney(player, 100, "test");
        // 150 is more than the balance of 100, so the removal is refused and, as the expected list
        // shows, sends no sync.
        assertFalse(EconomyManager.removeMoney(player, 150, "test"));
        assertTrue(EconomyManager.removeMoney(player, 30, "test"));
        EconomyManager.addMoney(player, 25, "test");
        // 100 comes from the set, 70 from removing 30 and 95 from adding 25; a sync for the
        // refused 150 would add a fourth entry.
        assertEquals(List.of(100, 70, 95), synced);
    }
}
