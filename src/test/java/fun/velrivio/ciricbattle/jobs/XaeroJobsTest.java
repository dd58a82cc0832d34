/*
 * Checks the region labels on the world map and the minimap, and that right-clicking a region on
 * the map offers a teleport whose choice starts the delayed warp.
 */
package fun.velrivio.ciricbattle.jobs;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class XaeroJobsTest extends JobTest {
    @BeforeAll
    static void match() {
        setUpMatch(100);
        run("click 300 160", "tick", "/battlecraft region owner mid blue", "/battlecraft region warp mid 55 64 55");
    }

    @Test
    void worldMapShowsRegionsAndRightClickOnOneWarpsThere() {
        closeScreens();
        String map = run("tp 10 64 10", "key M", "tick", "screen");
        map = map.substring(map.indexOf("World Map"));
        assertTrue(map.contains(" blue_base\n") && map.contains(" red_base\n"), map);
        // The map dump has lines of x,y followed by a name; the text before " mid" is cut down to
        // its last line, leaving x,y.
        String[] mid = map.substring(0, map.indexOf(" mid\n")).replaceAll("(?s).*\n", "").split(",");
        int x = Integer.parseInt(mid[0]), y = Integer.parseInt(mid[1]);
        // The right click lands just inside the label, 2 and 4 past its position.
        String menu = run("click " + (x + 2) + " " + (y + 4) + " right", "screen");
        assertTrue(menu.contains("Телепортация на") && menu.contains("Мгновенная телепортация"), menu);
        // The click 30 and 15 past the label picks the delayed entry, as the 5-second message
        // shows.
        run("click " + (x + 30) + " " + (y + 15), "tick");
        assertEquals("Телепортация на mid через 5 сек.", lastMessage("Steve")); // the arrival: WarpJobsTest
        assertNull(game.minecraft.screen);
    }

    /** The radar zones that the minimap also draws: RegionJobsTest. */
    @Test
    void minimapLabelsRegions() {
        closeScreens();
        assertTrue(run("tp 10 64 10", "screen").matches("(?s).*\\d+,\\d+ red_base\n.*"));
    }
}
