/*
 * Walks the client tutorial's quest chain to completion through key presses, clicks, teleports and
 * mined blocks, reading the current quest id between steps. The quarry region created in setup is
 * where the ores are mined.
 */
package fun.velrivio.ciricbattle.jobs;

import static org.junit.jupiter.api.Assertions.*;

import fun.velrivio.ciricbattle.client.tutorial.TutorialManager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TutorialJobsTest extends JobTest {
    @BeforeAll
    static void match() {
        setUpMatch(10000);
        run("click 300 160", "tick", "/battlecraft region create quarry mine 30 60 30 40 80 40");
    }

    private static String quest() {
        return TutorialManager.getInstance().getCurrentQuest().getId();
    }

    /**
     * Places and mines iron ore at x 30 to 39, y 63 on row z, inside the quarry box, with a tick
     * after each; two rows give twenty ores.
     */
    private static void mineTenOres(int z) {
        for (int x = 30; x < 40; x++) run("setblock " + x + " 63 " + z + " minecraft:iron_ore", "mine " + x + " 63 " + z, "tick");
    }

    /** The 15 quests in order (the forced team screen at game start already did the squad one). */
    @Test
    void theBeginnersPathIsWalkedToTheEnd() {
        assertEquals("open_upgrades", quest());
        run("key ESCAPE", "click 436 156", "tick", "key ESCAPE", "click 436 204", "tick");
        assertEquals("open_contracts", quest());
        closeScreens();
        run("key K", "tick", "key K", "key B", "tick", "click 180 80 right", "key ESCAPE", "key V", "tick");
        assertEquals("visit_quarry", quest());
        run("tp 35 64 35", "tick 20");
        mineTenOres(31);
        mineTenOres(32);
        run("key M", "tick", "key ESCAPE");
        assertEquals("capture_point", quest());
        // 1820 ticks, 91 seconds, are spent standing at 55 64 55 before teleport_to_base becomes
        // current.
        run("tp 55 64 55", "tick 1820");
        assertEquals("teleport_to_base", quest());
        run("/warp", "tick");
        clickOn("blue_base");
        // 101 ticks let the 5-second (100-tick) warp delay run out.
        run("tick 101");
        assertEquals("buy_attachment", quest());
        run("key B", "tick", "click 60 157", "click 180 80", "tick", "key ESCAPE", "key Y", "tick");
        assertTrue(TutorialManager.getInstance().isCompleted());
    }
}
