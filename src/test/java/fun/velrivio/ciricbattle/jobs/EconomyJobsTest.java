package fun.velrivio.ciricbattle.jobs;

import static org.junit.jupiter.api.Assertions.*;

import fun.velrivio.ciricbattle.server.economy.EconomyManager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Steve starts in blue by the vanilla /team command (no team change is recorded), Alex is the other player. */
class EconomyJobsTest extends JobTest {
    @BeforeAll
    static void match() {
        setUpMatch(100);
        // Steve's team is set by the vanilla /team command, so no team change is recorded for him.
        run("click 320 242", "join Alex", "/team join blue Steve", "tp 10 64 10", "tick");
    }

    /** E1: a balance change reaches the HUD, with the "+N $" of a gain. */
    @Test
    void balanceHudShowsBalanceAndGain() {
        int before = points("Steve");
        EconomyManager.addMoney(player("Steve"), 25, "test");
        String hud = run("screen");
        assertTrue(hud.contains("Баланс: " + (before + 25) + " $") && hud.contains("+25 $"), hud);
    }

    /** E2: sneak + right click on a teammate opens the transfer screen; Enter moves the money. */
    @Test
    void moneyIsTransferredToATeammate() {
        // Tests share one game, and E4 moves Steve to red, so Steve's current team is read rather
        // than assumed.
        run("/team join " + steveTeam() + " Alex");
        EconomyManager.setMoney(player("Steve"), 100, "test");
        EconomyManager.setMoney(player("Alex"), 0, "test");
        assertTrue(run("use Alex sneak", "screen").contains("Игрок: Alex"));
        run("type 40", "key ENTER", "tick");
        // 100 - 40 = 60 for Steve, and 0 + 40 = 40 for Alex.
        assertEquals(60, points("Steve"));
        assertEquals(40, points("Alex"));
        assertEquals("Игрок Steve передал вам 40$", lastMessage("Alex"));
    }

    /** E3: killing an enemy pays 50 $, an ore mined in a MINE region 10 $. */
    @Test
    void killsAndMiningEarnMoney() {
        // Alex is put in the team Steve is not in, so the kill is an enemy kill.
        run("/team join " + (steveTeam().equals("blue") ? "red" : "blue") + " Alex");
        int before = points("Steve");
        run("kill Alex", "tick");
        assertEquals(before + 50, points("Steve"));
        // The region spans x and z from 200 to 220, so Steve at 205 and the ore at 206 are both
        // inside it.
        run("/battlecraft region create quarry mine 200 60 200 220 80 220", "tp 205 64 205",
                "setblock 206 64 206 minecraft:iron_ore", "mine 206 64 206", "tick");
        // 50 $ for the kill plus 10 $ for the ore gives before + 60.
        assertEquals(before + 60, points("Steve"));
    }

    /** E4: switching team through the squad menu zeroes the money. */
    @Test
    void teamSwitchResetsMoney() {
        EconomyManager.setMoney(player("Steve"), 100, "test");
        switchTeam("Красные");
        assertEquals("red", steveTeam());
        assertEquals(0, points("Steve"));
        assertTrue(run("screen").contains("Баланс: 0 $"));
    }

    /**
     * The team is read on the server. If Steve has no team, getTeam() returns null and this
     * throws.
     */
    static String steveTeam() {
        return player("Steve").getTeam().getName();
    }
}
