/*
 * Runs the game as separate processes, the way an operator starts it. It checks what comes from
 * files in the game folder: server config, saved teams, the shop catalogue and account levels.
 * launch writes the files into a per-test temporary folder and starts StandInLauncher in a new JVM
 * with that folder as its game folder. It feeds console lines on standard input and returns
 * everything printed. The last test uses the in-process game of JobTest instead.
 */
package fun.velrivio.ciricbattle.jobs;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

import fun.velrivio.ciricbattle.common.capability.ModAttachments;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import net.minecraft.world.entity.EquipmentSlot;
import net.neoforged.fml.loading.StandInLauncher;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerJobsTest extends JobTest {
    @TempDir
    Path dir;

    /** As an operator runs it: files written into the test's game folder, then ./start ARGS, then console lines. */
    private String launch(String args, Map<String, String> files, String lines) throws Exception {
        for (Map.Entry<String, String> file : files.entrySet()) {
            // Parent folders are created first so that nested config paths can be written.
            Files.createDirectories(dir.resolve(file.getKey()).getParent());
            Files.writeString(dir.resolve(file.getKey()), file.getValue());
        }
        // The child runs with the same Java and class path as the tests, and prints UTF-8 so that
        // Cyrillic output comes through intact. This test's folder is passed as its game folder.
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-Dstdout.encoding=UTF-8",
                "-Dciricbattle.gameDir=" + dir, "-cp", System.getProperty("java.class.path"), StandInLauncher.class.getName()));
        // args are split on single spaces, so "client --op Steve" becomes three arguments.
        command.addAll(List.of(args.split(" ")));
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Closing the writer ends the child's standard input right after the given lines.
        try (var in = p.outputWriter(UTF_8)) {
            in.write(lines);
        }
        // Reading all output before waitFor keeps the child from blocking on a full output pipe.
        // The read returns once the child closes its output.
        String out = new String(p.getInputStream().readAllBytes(), UTF_8);
        // The child has to exit within 60 seconds.
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        return out;
    }

    @Test
    void aDedicatedServerRunsWithTheServerConfigTheOperatorWrote() throws Exception {
        String out = launch("server Steve", Map.of("config/ciricbattle/ciricbattle-server-settings.toml", "[general]\ntierDurationSeconds = 1\n"),
                "/battlecraft game start 1000\ntick 40\n/battlecraft tier pause\n");
        assertTrue(out.contains("> ready (DEDICATED_SERVER)"), out);
        assertTrue(out.contains("[Server] Таймер тира не запущен"), out); // the console ran it; the last tier came after 1 s, not 600 s
    }

    @Test
    void teamsSurviveARestart() throws Exception {
        // Both runs share this test's folder. The first only creates blue and joins Steve to it,
        // and the second must still show Steve in Синие.
        launch("client --op Steve", Map.of(), "/team add blue\n/team modify blue color blue\n/team join blue Steve\n");
        String out = launch("client --op Steve", Map.of(), "/battlecraft game start 1000\nscreen\n");
        assertTrue(out.contains("Синие Вы"), out);
    }

    @Test
    void theShopSellsTheCatalogueTheOperatorWrote() throws Exception {
        String out = launch("client --op Steve", Map.of("config/battlecraft/battlecraft_shop.json",
                "{\"categories\":[{\"name\":\"Луки\",\"tier\":1,\"items\":[{\"itemId\":\"minecraft:bow\",\"price\":5,\"count\":1}]}]}"),
                String.join("\n", MATCH) + "\n/battlecraft game start 1000\ntick\nclick 300 160\ntick\nkey B\nscreen\n");
        assertTrue(out.contains("-- screen ShopScreen") && out.contains("[minecraft:bow]") && out.contains(" Луки\n"), out);
        // Оружие is absent, so only the written category is offered.
        assertFalse(out.contains("Оружие"), out);
    }

    @Test
    void aShopFileWithATypoLeavesTheServerRunningWithAnEmptyShop() throws Exception {
        // The JSON breaks off after a trailing comma with its brackets unclosed. The shop still
        // opens, without the Оружие category.
        String out = launch("client --op Steve", Map.of("config/battlecraft/battlecraft_shop.json", "{\"categories\":[{\"name\":\"Луки\",}"),
                String.join("\n", MATCH) + "\n/battlecraft game start 1000\ntick\nclick 300 160\ntick\nkey B\nscreen\n");
        assertTrue(out.contains("-- screen ShopScreen"), out);
        assertFalse(out.contains("Оружие"), out);
    }

    @Test
    void accountLevelsTheOperatorWroteReachThePlayer() throws Exception {
        // The file keys the player by the UUID of the in-process Steve, and the child's Steve gets
        // Ур. 2/2 shown from it.
        String out = launch("client --op Steve", Map.of("config/battlecraft/battlecraft-player-donate.json",
                "{\"players\":{\"" + steve.getUUID() + "\":{\"playerName\":\"Steve\",\"upgrades\":{\"rgo_limit\":2}}}}"),
                "key ESCAPE\nclick 436 180\nscreen\n");
        assertTrue(out.contains("-- screen UpgradesScreen") && out.contains(" Ур. 2/2\n"), out);
    }

    @Test
    void boughtArmourSurvivesDeath() {
        setUpMatch(1000);
        run("click 300 160", "tick");
        // 80 points fund the chestplate that the following clicks buy.
        steve.getData(ModAttachments.POINTS).setPoints(80);
        run("key B", "click 60 112", "click 190 100", "tick", "key ESCAPE");
        assertEquals("minecraft:iron_chestplate", player("Steve").getItemBySlot(EquipmentSlot.CHEST).getItem().toString());
        run("kill Steve", "tick");
        // Steve is alive again after the kill and a tick, and the chestplate is still worn.
        assertFalse(player("Steve").isDeadOrDying());
        assertEquals("minecraft:iron_chestplate", player("Steve").getItemBySlot(EquipmentSlot.CHEST).getItem().toString());
    }
}
