package fun.velrivio.ciricbattle.client;

import java.nio.file.Files;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLauncher;
import org.junit.jupiter.api.BeforeAll;

/** A single-player game: Steve (no operator) in team blue on its base (0..20), red's base at 100..120. */
abstract class ClientGame {
    static StandInLauncher game;
    static ServerPlayer steve;

    @BeforeAll
    static void startGame() throws Exception {
        System.setProperty("ciricbattle.gameDir", Files.createTempDirectory("ciricbattle").toString());
        game = new StandInLauncher(Dist.CLIENT);
        steve = game.join("Steve", false);
        for (String c : new String[] {"team add blue", "team add red", "team join blue Steve",
                "battlecraft region create blue_base base 0 60 0 20 80 20", "battlecraft region owner blue_base blue",
                "battlecraft region create red_base base 100 60 0 120 80 20", "battlecraft region owner red_base red",
                "battlecraft game start 100"}) {
            game.server.getCommands().performPrefixedCommand(game.server.createCommandSourceStack(), c);
        }
        run("tp 10 64 10", "tick");
    }

    static void run(String... lines) {
        for (String line : lines) game.run(line);
    }

    static Minecraft mc() {
        return Minecraft.getInstance();
    }
}
