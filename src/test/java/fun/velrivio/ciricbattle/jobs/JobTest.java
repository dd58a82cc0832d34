package fun.velrivio.ciricbattle.jobs;

import static org.junit.jupiter.api.Assertions.fail;

import com.tacz.guns.GunMod;
import fun.velrivio.ciricbattle.common.capability.ModAttachments;
import java.nio.file.Files;
import java.util.List;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.TagParser;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLauncher;
import org.junit.jupiter.api.BeforeAll;

/** A single-player game started as ./start starts it (in a fresh game folder), driven by console lines. */
public abstract class JobTest {
    /**
     * Static, so one game serves a whole test class and its tests share its state.
     */
    protected static StandInLauncher game;
    protected static ServerPlayer steve;

    /**
     * A subclass's static method of the same name hides this one, and JUnit then runs only the
     * subclass's (ShopJobsTest does this).
     */
    @BeforeAll
    protected static void startGame() throws Exception {
        start(true);
    }

    /** The game in a fresh folder, with the optional mods named; Steve joins and plays, as an operator when asked. */
    protected static void start(boolean op, String... withMods) throws Exception {
        // Set before the launcher is built. Each start gets a new temporary folder, and tests read
        // this property back to find saved files.
        System.setProperty("ciricbattle.gameDir", Files.createTempDirectory("ciricbattle").toString());
        game = new StandInLauncher(Dist.CLIENT, withMods);
        // This player object may be replaced on respawn. player(name) looks up the current one.
        steve = game.join("Steve", op);
        game.tick();
    }

    /** Runs console lines; returns what they printed (the screen text for "screen"). */
    protected static String run(String... lines) {
        StringBuilder out = new StringBuilder();
        // Appends one output line per console line, even when a line prints nothing.
        for (String line : lines) out.append(game.run(line)).append('\n');
        return out.toString();
    }

    /** Two coloured teams, their bases with warp points, and a capture region "mid", as an operator types them. */
    static final String[] MATCH = {"/team add blue", "/team modify blue color blue", "/team add red", "/team modify red color red",
            "/battlecraft region create blue_base base 0 60 0 20 80 20", "/battlecraft region warp blue_base 10 64 10",
            "/battlecraft region owner blue_base blue",
            "/battlecraft region create red_base base 100 60 0 120 80 20", "/battlecraft region warp red_base 110 64 10",
            "/battlecraft region owner red_base red",
            "/battlecraft region create mid capture 50 60 50 60 80 60"};

    /** The MATCH and a started game. */
    protected static void setUpMatch(int winningScore) {
        run(MATCH);
        run("/battlecraft game start " + winningScore, "tick");
    }

    /** Clicks by what a widget shows, so that tests don't hard-code layouts. */
    static void clickOn(String label, String... button) {
        // Any extra argument makes the click a right click; its value is ignored.
        run("click " + centreOf(label) + (button.length > 0 ? " right" : ""), "tick");
    }

    /** "X Y", the centre of the widget that shows label (from the "screen" listing "x,y WxH label"). */
    static String centreOf(String label) {
        for (String line : run("screen").split("\n")) {
            String[] w = line.split(" ", 3);
            // Only listing lines whose second word is "WxH" count. The first label that starts
            // with the text wins, so "Синие" also matches "Синие Вы".
            if (w.length == 3 && w[1].matches("\\d+x\\d+") && w[2].startsWith(label)) {
                String[] xy = w[0].split(","), size = w[1].split("x");
                // For example, "426,170 20x20 SettingsButton" gives "436 180".
                return (Integer.parseInt(xy[0]) + Integer.parseInt(size[0]) / 2) + " " + (Integer.parseInt(xy[1]) + Integer.parseInt(size[1]) / 2);
            }
        }
        // fail always throws; the return only gives the method its String type.
        return fail("no widget " + label);
    }

    static void closeScreens() {
        // Presses Escape at most five times, so a screen that never closes cannot loop forever.
        for (int i = 0; i < 5 && game.minecraft.screen != null; i++) run("key ESCAPE");
    }

    /** Pause menu, squad icon, "Сменить команду", then the team's button; returns what Steve was told last. */
    static String switchTeam(String team) {
        closeScreens();
        run("key ESCAPE", "click 436 180", "tick");
        clickOn("Сменить команду");
        clickOn(team);
        return lastMessage("Steve");
    }

    static ServerPlayer player(String name) {
        return game.server.getPlayerList().getPlayerByName(name);
    }

    static String lastMessage(String name) {
        List<String> messages = player(name).messages;
        // Returns an empty string when the player has no messages yet.
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1);
    }

    static int points(String name) {
        return player(name).getData(ModAttachments.POINTS).getPoints();
    }

    static boolean inventoryHas(String item, String data) {
        return player("Steve").getInventory().items.stream().anyMatch(s -> s.getItem().toString().equals(item)
                && String.valueOf(s.get(DataComponents.CUSTOM_DATA)).contains(data));
    }

    /** The stack with that SNBT as its custom data (as the shop's "nbt" gives it). */
    public static ItemStack tagged(ItemStack stack, String nbt) throws Exception {
        GunMod.setTag(stack, TagParser.parseTag(nbt));
        return stack;
    }
}
