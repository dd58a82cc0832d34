/*
 * Checks the tier timer shown on screen: it counts down from 10:00, raises the tier when it runs
 * out, and can be paused and resumed by an operator command.
 */
package fun.velrivio.ciricbattle.jobs;

import static org.junit.jupiter.api.Assertions.*;

import fun.velrivio.ciricbattle.server.tier.TierManager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TierJobsTest extends JobTest {
    @BeforeAll
    static void match() {
        setUpMatch(100000);
        run("click 300 160", "tick");
    }

    @Test
    void theTierTimerCountsDownAndRaisesTheTier() {
        run("/battlecraft game start 100000", "tick 200");
        String screen = run("screen");
        // 200 ticks at 20 per second are 10 seconds, so 10:00 reads 09:50.
        assertTrue(screen.contains(" 09:50\n") && screen.contains(" Тир 1\n"), screen);
        // 200 plus 11800 ticks make 12000, the full 600 seconds, after which tier 2 is current.
        run("tick 11800");
        assertEquals(2, TierManager.get(game.server.overworld()).getCurrentTier());
        screen = run("screen");
        assertTrue(screen.contains(" Тир 2\n") && !screen.contains(":00"), screen);
    }

    @Test
    void operatorsPauseAndResumeTheTierTimer() {
        run("/battlecraft game start 100000", "/battlecraft tier pause", "tick 100");
        assertEquals("Таймер тира приостановлен", lastMessage("Steve"));
        assertTrue(run("screen").contains(" 10:00 (П)\n"));
        run("/battlecraft tier resume", "tick 20");
        assertTrue(run("screen").contains(" 09:59\n"));
        // Once the game is stopped, a pause finds no running timer to act on.
        run("/battlecraft game stop", "/battlecraft tier pause");
        assertEquals("Таймер тира не запущен", lastMessage("Steve"));
    }
}
