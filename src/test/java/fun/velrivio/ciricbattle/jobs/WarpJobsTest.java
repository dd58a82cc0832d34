/*
 * Tests the warp screen and deploy points for a blue player: the list of reachable regions, a
 * five-second warp to an owned region, the admin mode that warps at once, and the teleport zone
 * that offers mid's deploy points. atHome returns Steve to 10 64 10 on blue_base and closes
 * screens before each test, so each starts from the same place.
 */
package fun.velrivio.ciricbattle.jobs;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WarpJobsTest extends JobTest {
    /** Blue holds its base and "mid" (with a warp point); mid has two deploy points and a teleport zone in a corner of the blue base. */
    @BeforeAll
    static void match() {
        setUpMatch(100);
        run("click 300 160", "tick", "/battlecraft region owner mid blue", "/battlecraft region warp mid 55 64 55",
                "tp 52 64 52", "/battlecraft region teleportspawn add mid north", "tp 58 64 58", "/battlecraft region teleportspawn add mid south",
                "/battlecraft region teleportzone mid 0 60 0 3 70 3");
    }

    @BeforeEach
    void atHome() {
        closeScreens();
        run("tp 10 64 10", "tick 10");
    }

    @Test
    void warpCommandListsOwnRegionsBasesFirst() {
        String screen = run("/warp", "tick", "screen");
        assertTrue(screen.contains("-- screen WarpScreen") && screen.contains("ТЕЛЕПОРТАЦИЯ"), screen);
        // blue_base, where Steve stands, comes before mid, and red_base, not held by blue, is not
        // listed.
        assertTrue(screen.indexOf("200x24 blue_base (Вы здесь) [inactive]") < screen.indexOf("200x24 mid"), screen);
        assertFalse(screen.contains("200x24 red_base"));
    }

    @Test
    void warpToOwnRegionArrivesAfterFiveSeconds() {
        run("/warp", "tick");
        clickOn("mid");
        assertEquals("Телепортация на mid через 5 сек.", lastMessage("Steve"));
        // 98 of the 100 ticks pass and Steve is still near x 10.5.
        run("tick 98");
        assertEquals(10.5, player("Steve").getX(), 1);
        // Two more ticks complete the 100, five seconds, and Steve lands on mid's warp point 55 64
        // 55 at block centre 55.5.
        run("tick 2");
        assertEquals("Вы телепортированы на mid", lastMessage("Steve"));
        assertEquals(55.5, player("Steve").getX());
        assertEquals(55.5, player("Steve").getZ());
    }

    @Test
    void adminModeWarpsAtOnceAnywhere() {
        run("/warp", "tick");
        clickOn("ADMIN");
        String screen = run("click 320 176", "screen"); // red_base; the next frame shows the player there, with no tick between
        assertEquals("Вы телепортированы на red_base", lastMessage("Steve"));
        assertEquals(110.5, player("Steve").getX());
        assertTrue(screen.contains("Владелец: Красные"), screen);
    }

    @Test
    void teleportZoneOffersTheDeployPoints() {
        // 1 64 1 lies in the teleport zone box 0 60 0 to 3 70 3, so the selection screen opens.
        String screen = run("tp 1 64 1", "tick 10", "screen");
        assertTrue(screen.contains("-- screen TeleportSelectionScreen") && screen.contains("ТЕЛЕПОРТАЦИЯ: mid"), screen);
        clickOn("south");
        ServerPlayer s = player("Steve");
        // The south deploy point was added at 58 64 58.
        assertEquals(58, s.getX());
        assertEquals(58, s.getZ());
        assertTrue(s.hasEffect(MobEffects.DAMAGE_RESISTANCE));
    }
}
