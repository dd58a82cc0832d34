/*
 * Checks the account upgrades screen opened from the pause menu: it lists the perks, an upgrade
 * raises a perk's level with no charge, and the faster warp and safe slot perks change the game.
 * openUpgrades opens the screen, and upgrade finds a perk's card in the screen dump and clicks its
 * button.
 */
package fun.velrivio.ciricbattle.jobs;

import static org.junit.jupiter.api.Assertions.*;

import fun.velrivio.ciricbattle.common.data.PlayerDonateData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class UpgradeJobsTest extends JobTest {
    @BeforeAll
    static void match() {
        setUpMatch(100);
        run("click 300 160", "tick", "/battlecraft region owner mid blue", "/battlecraft region warp mid 55 64 55");
    }

    /** Pause menu, ciric icon: the upgrades screen. */
    private static String openUpgrades() {
        closeScreens();
        run("key ESCAPE");
        clickOn("UpgradeMenuButton");
        return run("screen");
    }

    /** Scrolls the list until the perk's card shows, then presses its "УЛУЧШИТЬ" button (right of the title). */
    private static void upgrade(String title) {
        // Tries up to ten times, scrolling by -2 between tries, before failing.
        for (int i = 0; i < 10; i++) {
            for (String line : run("screen").split("\n")) {
                // Dump lines read as x,y followed by the text; the limit of 3 keeps the spaces
                // inside the title, so "68,120 Лимит гранат РГО" gives 68, 120 and the title.
                String[] w = line.split("[, ]", 3);
                if (w.length == 3 && w[0].equals("68") && w[2].equals(title) && Integer.parseInt(w[1]) < 300) {
                    // A title at x 68 with y under 300 counts as shown; its button is clicked at x
                    // 548, 26 below it, so y 120 gives click 548 146.
                    run("click 548 " + (Integer.parseInt(w[1]) + 26), "tick");
                    return;
                }
            }
            run("scroll 300 200 -2");
        }
        fail("no perk " + title);
    }

    @Test
    void pauseMenuIconOpensTheAccountUpgrades() {
        String screen = openUpgrades();
        assertTrue(screen.contains("-- screen UpgradesScreen") && screen.contains("ПРОКАЧКА АККАУНТА"), screen);
        assertTrue(screen.contains("Лимит тяжелого оружия") && screen.contains("УЛУЧШИТЬ"));
    }

    @Test
    void upgradingRaisesTheLevelForFree() {
        openUpgrades();
        upgrade("Лимит гранат РГО");
        assertEquals("§a✔ Улучшение §eЛимит гранат РГО§a успешно повышено до §e1§a ур.!", lastMessage("Steve"));
        assertEquals(1, PlayerDonateData.get().getPlayerInfo(steve.getUUID()).upgrades.get("rgo_limit"));
        assertTrue(run("screen").contains("Ур. 1/2"));
    }

    @Test
    void fasterWarpAndSafeSlotTakeEffect() {
        openUpgrades();
        upgrade("Быстрая телепортация");
        upgrade("Безопасный слот");
        closeScreens();
        run("tp 10 64 10", "/warp", "tick");
        clickOn("mid");
        // The faster warp perk turns the 5-second delay seen in WarpJobsTest into 4.
        assertEquals("Телепортация на mid через 4 сек.", lastMessage("Steve"));
        player("Steve").getInventory().setItem(0, new ItemStack(Items.IRON_SWORD));
        run("kill Steve", "tick");
        // The safe slot perk keeps the sword in hotbar slot 0 through death.
        assertTrue(player("Steve").getInventory().getItem(0).getItem() == Items.IRON_SWORD);
    }
}
