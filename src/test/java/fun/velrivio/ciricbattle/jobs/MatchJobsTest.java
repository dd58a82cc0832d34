/*
 * Checks the match HUD, the pause menu's squad button, the TAB statistics and the end of a match.
 * Alex joins before the match and is put in red. Each test restarts the game through its own
 * start, which closes any screen first, so no test inherits an open screen or a finished match.
 * Assertions read the "screen" listing of widgets and text lines.
 */
package fun.velrivio.ciricbattle.jobs;

import static org.junit.jupiter.api.Assertions.*;

import fun.velrivio.ciricbattle.client.stats.ClientMatchStatsData;
import fun.velrivio.ciricbattle.common.data.PlayerDonateData;
import fun.velrivio.ciricbattle.common.stats.PlayerMatchStats;
import fun.velrivio.ciricbattle.server.TeamPointManager;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MatchJobsTest extends JobTest {
    @BeforeAll
    static void match() {
        run("join Alex");
        setUpMatch(1000);
        run("click 300 160", "/team join red Alex", "tick");
    }

    /** A fresh game with the given target, no screen open. */
    private static void start(int winningScore) {
        // Without this, a screen left open by an earlier test would receive the next keys and
        // clicks.
        closeScreens();
        run("/battlecraft game start " + winningScore, "tick");
    }

    @Test
    void theScoreHudShowsTeamsTheirPointsAndTheTarget() {
        start(1000);
        run("/battlecraft region owner mid blue", "tick 40");
        String screen = run("screen");
        assertTrue(screen.contains(" Цель: 1000\n") && screen.contains(" Красные\n"), screen);
        // After the own team line " Синие Вы", the next listing line, at any position, must show
        // 2.
        assertTrue(screen.matches("(?s).* Синие Вы\n\\d+,\\d+ 2\n.*"), screen);
    }

    @Test
    void stoppingTheGameHidesTheSquadButtonAndTerritories() {
        start(1000);
        run("/battlecraft game stop", "tick", "key ESCAPE");
        String screen = run("screen");
        assertFalse(screen.contains("Территории"), screen);
        // The squad button is matched by its exact position and size in the listing, 20x20 at
        // 426,170.
        assertFalse(screen.contains("426,170 20x20 SettingsButton"), screen);
        start(1000);
        run("key ESCAPE");
        assertTrue(run("screen").contains("426,170 20x20 SettingsButton"));
    }

    @Test
    void holdingTabShowsTheMatchStats() {
        start(1000);
        // Tick 100 times after the kill before TAB is held down, then read both team headers and
        // Steve's result line.
        run("kill Alex", "tick 100", "key TAB down");
        String screen = run("screen");
        // TAB is released right after reading, so that the held key does not carry into later
        // steps.
        run("key TAB up");
        assertTrue(screen.contains("КОМАНДА СИНИХ  (1)") && screen.contains("КОМАНДА КРАСНЫХ  (1)"), screen);
        assertTrue(screen.contains("Ваш результат: #1 из 2  |  Очки: 100  |  К/Д: 1.0"), screen);
    }

    /** 20 players in a team do not fit the 360-pixel screen: rows past the shortened panel are not drawn under its footer. */
    @Test
    void aLongTabListStopsAboveTheFooter() {
        start(1000);
        // The synced list is kept and set back after the screen is read, so that later tests see
        // the real statistics instead of the 20 bots.
        List<PlayerMatchStats> synced = ClientMatchStatsData.INSTANCE.getStats(), many = new ArrayList<>();
        for (int i = 0; i < 20; i++) many.add(new PlayerMatchStats(UUID.randomUUID(), "Bot" + i, "blue"));
        ClientMatchStatsData.INSTANCE.setStats(many);
        String screen = run("key TAB down", "screen");
        run("key TAB up");
        ClientMatchStatsData.INSTANCE.setStats(synced);
        // The line holding "Нажмите TAB" sets the limit at its y minus 4. Every Bot row must lie
        // above it, while Bot0 shows that the list is drawn at all.
        int footerY = y(screen.lines().filter(l -> l.contains("Нажмите TAB")).findFirst().orElseThrow()) - 4;
        assertTrue(screen.contains(" Bot0\n") && screen.lines().filter(l -> l.contains(" Bot")).allMatch(l -> y(l) < footerY), screen);
    }

    /** The y of a screen line "x,y text". */
    private static int y(String line) {
        // Splitting "12,34 text" at a comma or space gives 12, 34 and text, and element 1 is the
        // y.
        return Integer.parseInt(line.split("[, ]")[1]);
    }

    @Test
    void cirictabSwitchesBetweenTheCustomAndTheVanillaTab() {
        start(1000);
        // After a plain /cirictab the tab is still the vanilla one. Only /cirictab toggle brings
        // up the custom tab titled СТАТИСТИКА МАТЧА.
        run("tick 100", "/cirictab", "key TAB down");
        String vanilla = run("screen");
        run("key TAB up", "/cirictab toggle", "key TAB down");
        String custom = run("screen");
        run("key TAB up");
        assertFalse(vanilla.contains("СТАТИСТИКА МАТЧА"), vanilla);
        assertTrue(custom.contains("СТАТИСТИКА МАТЧА"), custom);
        assertTrue(lastMessage("Steve").contains("ВКЛЮЧЕН"));
    }

    @Test
    void reachingTheTargetEndsTheMatchAndPaysThePodium() {
        start(2);
        // With a target of 2, the kill plus blue owning mid for 40 ticks reaches the target and
        // ends the match.
        run("kill Alex", "/battlecraft region owner mid blue", "tick 40");
        String screen = run("screen");
        assertTrue(screen.contains("-- screen MatchEndScreen") && screen.contains("ПОБЕДА!") && screen.contains("Победитель: blue"), screen);
        assertTrue(screen.contains("Перезагрузка сервера через: 01:00"), screen);
        assertFalse(TeamPointManager.get(game.server.overworld()).isGameActive());
        // The podium pays Steve 50 cirics and Alex 30.
        assertEquals(50, PlayerDonateData.get().getPlayerInfo(steve.getUUID()).getCirics());
        assertEquals(30, PlayerDonateData.get().getPlayerInfo(player("Alex").getUUID()).getCirics());
    }
}
