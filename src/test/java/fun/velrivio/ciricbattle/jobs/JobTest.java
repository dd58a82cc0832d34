package fun.velrivio.ciricbattle.jobs;

import java.nio.file.Files;
import java.util.List;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLauncher;
import org.junit.jupiter.api.BeforeAll;

/** A single-player game started as ./start starts it (in a fresh game folder), driven by console lines. */
abstract class JobTest {
    static StandInLauncher game;
    static ServerPlayer steve;

    @BeforeAll
    static void startGame() throws Exception {
        System.setProperty("ciricbattle.gameDir", Files.createTempDirectory("ciricbattle").toString());
        game = new StandInLauncher(Dist.CLIENT);
        steve = game.join("Steve", true);
        game.tick();
    }

    /** Runs console lines; returns what they printed (the screen text for "screen"). */
    static String run(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) out.append(game.run(line)).append('\n');
        return out.toString();
    }

    /** Two coloured teams, their bases with warp points, a capture region "mid", and a started game. */
    static void setUpMatch(int winningScore) {
        run("/team add blue", "/team modify blue color blue", "/team add red", "/team modify red color red",
                "/battlecraft region create blue_base base 0 60 0 20 80 20", "/battlecraft region warp blue_base 10 64 10",
                "/battlecraft region owner blue_base blue",
                "/battlecraft region create red_base base 100 60 0 120 80 20", "/battlecraft region warp red_base 110 64 10",
                "/battlecraft region owner red_base red",
                "/battlecraft region create mid capture 50 60 50 60 80 60",
                "/battlecraft game start " + winningScore, "tick");
    }

    static ServerPlayer player(String name) {
        return game.server.getPlayerList().getPlayerByName(name);
    }

    static String lastMessage(String name) {
        List<String> messages = player(name).messages;
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1);
    }
}
