package fun.velrivio.ciricbattle.jobs;

import static org.junit.jupiter.api.Assertions.fail;

/** Clicks by what a widget shows (from the "screen" listing "x,y WxH label"), so that tests don't hard-code layouts. */
abstract class ClickJobTest extends JobTest {
    static void clickOn(String label, String... button) {
        for (String line : run("screen").split("\n")) {
            String[] w = line.split(" ", 3);
            if (w.length == 3 && w[1].matches("\\d+x\\d+") && w[2].startsWith(label)) {
                String[] xy = w[0].split(","), size = w[1].split("x");
                run("click " + (Integer.parseInt(xy[0]) + Integer.parseInt(size[0]) / 2) + " "
                        + (Integer.parseInt(xy[1]) + Integer.parseInt(size[1]) / 2) + (button.length > 0 ? " right" : ""), "tick");
                return;
            }
        }
        fail("no widget " + label);
    }

    static void closeScreens() {
        for (int i = 0; i < 5 && game.minecraft.screen != null; i++) run("key ESCAPE");
    }
}
