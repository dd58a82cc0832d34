/*
 * Checks capture regions: taking mid alone, the contest markers, the enemy-capture radar, and
 * regions an operator creates. Each capture test first resets through place. It clears mid's
 * owner, sends both players to their base warps and waits 20 ticks before moving them in, so no
 * capture progress carries over from the test before.
 */
package fun.velrivio.ciricbattle.jobs;

import static org.junit.jupiter.api.Assertions.*;

import fun.velrivio.ciricbattle.client.ClientCaptureData;
import fun.velrivio.ciricbattle.common.capture.CaptureRadarZone;
import fun.velrivio.ciricbattle.server.TeamPointManager;
import fun.velrivio.ciricbattle.server.region.RegionManager;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RegionJobsTest extends JobTest {
    @BeforeAll
    static void match() {
        run("join Alex");
        setUpMatch(1000);
        run("click 300 160", "/team join red Alex", "tick");
    }

    /** "mid" without owner and nobody in it; then Steve and Alex where asked (null: away). */
    private static void place(String steveAt, double[] alexAt) {
        // Both players go to their base warps, outside mid (50 to 60 on x and z).
        run("/battlecraft region owner mid none", "tp 10 64 10");
        player("Alex").teleportTo(110, 64, 10);
        run("tick 20");
        if (steveAt != null) run("tp " + steveAt);
        if (alexAt != null) player("Alex").teleportTo(alexAt[0], alexAt[1], alexAt[2]);
    }

    @Test
    void aTeamAloneInACaptureRegionTakesIt() {
        place("55 64 55", null);
        run("tick 200");
        // 200 ticks alone give 11%, which puts a full capture near 1800 ticks. The next 1600 ticks
        // bring the total to that.
        assertTrue(run("screen").contains("(11%)"));
        run("tick 1600");
        assertEquals("blue", RegionManager.get(game.server.overworld()).getRegion("mid").getOwnerTeam());
        assertTrue(run("screen").contains("Владелец: Синие"));
        assertEquals(1, TeamPointManager.get(game.server.overworld()).stats(player("Steve")).getCaptures());
    }

    @Test
    void theRegionPanelAndTerritoryListShowAContest() {
        place("55 64 55", new double[] {56, 64, 56});
        run("tick 20");
        String screen = run("screen");
        assertTrue(screen.contains("Игроки:") && screen.contains("Территории"), screen);
        // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one is the
        // number of "(!)" markers. Two are expected, one for the panel and one for the territory
        // list.
        assertEquals(2, screen.split("\\(!\\)", -1).length - 1, screen);
    }

    @Test
    void anEnemyCaptureShowsOnTheRadarUntilItStops() {
        place(null, new double[] {55, 64, 55});
        run("tick 40");
        CaptureRadarZone zone = ClientCaptureData.getRadarZones().get(0);
        assertEquals("mid", zone.getRegionName());
        assertEquals("red", zone.getTeam());
        // Mid spans blocks 50 to 60 on x, so its centre is (50 + 61) / 2 = 55.5.
        assertEquals(55.5, zone.getX());
        player("Alex").teleportTo(110, 64, 10);
        run("tick 20");
        assertTrue(ClientCaptureData.getRadarZones().isEmpty());
    }

    @Test
    void operatorsDefineRegionsThatReachClientsAndAreSaved() throws Exception {
        run("/battlecraft region create north quarry 200 60 200 220 80 220");
        // An unknown type is refused with the list of valid types. The same name is then created
        // with a valid type.
        assertEquals("Неизвестный тип региона: quarry (capture|safe|base|mine)", lastMessage("Steve"));
        run("/battlecraft region create north mine 200 60 200 220 80 220", "tp 210 64 210", "tick");
        String screen = run("screen");
        assertTrue(screen.contains("Шахта") && screen.contains("north"), screen);
        run("save");
        // Regions are saved under the world's data folder inside the game folder the base class
        // chose.
        Path saved = Path.of(System.getProperty("ciricbattle.gameDir"), "world/data/ciricbattle_regions.dat");
        assertTrue(Files.readString(saved).contains("north"));
    }
}
