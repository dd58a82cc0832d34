/*
 * Checks the points arithmetic of IPoints.Implementation, and that the POINTS attachment keeps its
 * value when a player respawns after being killed.
 */
package fun.velrivio.ciricbattle.common.capability;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import org.junit.jupiter.api.Test;

class PointsTest {
    @Test
    void pointsNeverGoBelowZeroAndRemovalNeedsTheWholeSum() {
        IPoints points = new IPoints.Implementation();
        points.addPoints(100);
        // Removing more than the balance fails and takes nothing.
        assertFalse(points.removePoints(150));
        assertEquals(100, points.getPoints());
        assertTrue(points.removePoints(100));
        // The balance is 0 here, and neither a negative add nor a negative set takes it below 0.
        points.addPoints(-30);
        points.setPoints(-5);
        assertEquals(0, points.getPoints());
    }

    @Test
    void pointsAttachmentSurvivesDeath() {
        MinecraftServer server = new MinecraftServer();
        ServerPlayer player = server.getPlayerList().join("Steve");
        player.getData(ModAttachments.POINTS).setPoints(250);
        // respawn returns the new player object, and the value must have carried over to it.
        ServerPlayer respawned = server.getPlayerList().respawn(player, false, Entity.RemovalReason.KILLED);
        IPoints points = respawned.getData(ModAttachments.POINTS);
        assertEquals(250, points.getPoints());
    }
}
