/*
 * Checks the HUD layers, their settings toggles and HUD placement on window resize, in a match to
 * 100 points. Each test starts back in game with every screen closed. toggle opens the settings
 * through the pause menu, clicks a button by its label, returns to game and gives the HUD listing.
 */
package fun.velrivio.ciricbattle.jobs;

import static org.junit.jupiter.api.Assertions.*;

import fun.velrivio.ciricbattle.client.ClientConfig;
import fun.velrivio.ciricbattle.client.HUDPositionHelper;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SettingsJobsTest extends JobTest {
    @BeforeAll
    static void match() {
        setUpMatch(100);
        run("click 300 160", "tick");
    }

    @BeforeEach
    void inGame() {
        closeScreens();
    }

    /** Pause menu, gear icon (below the squad icon), then a settings button; back in game. */
    private static String toggle(String setting) {
        // The gear icon is clicked 24 pixels below the squad icon that JobTest.switchTeam clicks
        // at 436 180.
        run("key ESCAPE", "click 436 204", "tick");
        clickOn(setting);
        closeScreens();
        return run("screen");
    }

    @Test
    void hudLayersShowBalanceScoreRegionAndShopPrompt() {
        String hud = run("screen");
        for (String s : new String[] {"Баланс: 0 $", "Тир 1", "Цель: 100", "Синие Вы", "Нажмите [B], чтобы открыть магазин", "Владелец: Синие"}) {
            assertTrue(hud.contains(s), s + " in\n" + hud);
        }
    }

    /** Relative HUD positions are only clamped anew when the window is resized, for every element drawn after it. */
    @Test
    void hudPositionsKeepTheirPlaceWhenTheWindowIsResized() {
        ClientConfig.HUDConfigItem list = ClientConfig.INSTANCE.regionListHUD, prompt = ClientConfig.INSTANCE.capturePromptHUD;
        // Tracking is reset so that the first clamp below is taken at the 1280-wide window.
        HUDPositionHelper.resetResolutionTracking();
        HUDPositionHelper.getClampedPosition(list, 400, 20); // x 0.98 is clamped to 1 - 100/1280
        game.minecraft.getWindow().resize(1920, 1080);
        // After the resize to 1920 wide, the list is clamped anew to 1 - 100/1920 ≈ 0.948. The
        // prompt, first drawn after the resize, keeps 0.5, 0.8.
        double[] promptAt = HUDPositionHelper.getClampedPosition(prompt, 100, 20), listAt = HUDPositionHelper.getClampedPosition(list, 400, 20);
        // The window is set back so that later tests see the original size.
        game.minecraft.getWindow().resize(1280, 720);
        assertArrayEquals(new double[] {0.5, 0.8}, promptAt, 1e-9);
        assertArrayEquals(new double[] {1 - 100 / 1920.0, 0.5}, listAt, 1e-9);
    }

    @Test
    void buyHintCanBeTurnedOffAndOnAndIsSaved() throws Exception {
        assertFalse(toggle("Подсказка покупки: Вкл").contains("Нажмите [B]"));
        // The turned-off hint is written to ciricbattle-client.toml under the game folder's
        // config.
        assertTrue(Files.readString(Path.of(System.getProperty("ciricbattle.gameDir"), "config", "ciricbattle-client.toml"))
                .contains("showBuyHint = false"));
        assertTrue(toggle("Подсказка покупки: Выкл").contains("Нажмите [B], чтобы открыть магазин"));
    }

    @Test
    void tutorialCanBeTurnedOffAndOn() {
        // Either the tutorial heading or its done text counts as the tutorial being shown.
        assertTrue(run("screen").matches("(?s).*(ПУТЬ НОВИЧКА|ВЫПОЛНЕНО).*"));
        assertFalse(toggle("Обучение: Вкл").matches("(?s).*(ПУТЬ НОВИЧКА|ВЫПОЛНЕНО).*"));
        assertTrue(toggle("Обучение: Выкл").matches("(?s).*(ПУТЬ НОВИЧКА|ВЫПОЛНЕНО).*"));
    }
}
