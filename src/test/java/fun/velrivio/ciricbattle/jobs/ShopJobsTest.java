package fun.velrivio.ciricbattle.jobs;

import static org.junit.jupiter.api.Assertions.*;

import fun.velrivio.ciricbattle.client.ClientQuickBuyData;
import fun.velrivio.ciricbattle.common.capability.ModAttachments;
import fun.velrivio.ciricbattle.server.economy.EconomyManager;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ShopJobsTest extends JobTest {
    /** Hides JobTest's start: this game has PlayerRevive. */
    @BeforeAll
    protected static void startGame() throws Exception {
        // With PlayerRevive, a first death knocks the player down instead of killing him.
        start(true, "playerrevive");
        setUpMatch(100);
        run("click 300 160", "tick");
    }

    @AfterEach
    void backToBase() {
        // Each test ends at base with no screen, because several tests move Steve away and the
        // shop works only at base.
        game.minecraft.setScreen(null);
        run("tp 10 64 10", "tick");
    }

    /** B3 (that B opens the shop: ConnectionJobsTest). */
    @Test
    void onBaseTheShopOpensAndSellsForPoints() {
        steve.getData(ModAttachments.POINTS).setPoints(100);
        run("key B", "click 450 100", "tick");
        // 100 - 30 = 70: the sword costs 30 $, as the quick-buy list below also shows.
        assertEquals(70, points("Steve"));
        assertTrue(inventoryHas("minecraft:iron_sword", ""));
    }

    /** B1 off base: the server opens the shop and starts the "openshop" cooldown, which refuses the next remote open. */
    @Test
    void offBaseTheServerOpensTheShopOnceThenCoolsDown() {
        run("tp 200 64 200", "tick");
        String shown = openShop();
        assertTrue(shown.contains("-- screen ShopScreen") && shown.contains("Открытие магазина: 300 сек."), shown);
        game.minecraft.setScreen(null);
        // The second remote open is refused and no screen opens.
        run("key B", "tick");
        assertNull(game.minecraft.screen);
        assertEquals("Кулдаун открытия магазина: 300 сек.", lastMessage("Steve"));
    }

    /** B2: a future tier is shown locked (an operator may look) and its cards sell nothing. */
    @Test
    void futureTierIsShownLockedAndSellsNothing() {
        EconomyManager.setMoney(player("Steve"), 500, "test");
        openShop();
        String tier2 = run("click 25 50", "screen");
        assertTrue(tier2.contains("Diamond Chestplate") && tier2.contains("TIER LOCKED"), tier2);
        run("click 200 100", "tick");
        // Unchanged 500: the locked card took nothing.
        assertEquals(500, points("Steve"));
    }

    /** B4: "+ Патр" on the AK-47 card sells a full gold box of its ammo for 1 $. */
    @Test
    void ammoHalfOfAGunCardSellsItsAmmoBox() {
        EconomyManager.setMoney(player("Steve"), 10, "test");
        openShop();
        run("click 300 130", "tick");
        // 10 - 1 = 9.
        assertEquals(9, points("Steve"));
        assertTrue(inventoryHas("tacz:ammo_box", "AmmoId:\"tacz:762x39\""));
    }

    /** B7: right click adds a weapon, cycles an ammo count, "Очистить" empties the list. */
    @Test
    void rightClicksBuildTheQuickBuyList() {
        ClientQuickBuyData.clear();
        openShop();
        assertTrue(run("click 450 100 right", "screen").contains("30 $ (1 предм.)"));
        String list = run("click 300 130 right", "click 300 130 right", "screen");
        // 30 $ for the sword plus two ammo boxes at 1 $ each gives 32 $.
        assertTrue(list.contains("32 $ (2 предм.)") && list.contains("★x2"), list);
        assertTrue(run("click 520 30", "screen").contains("0 $ (0 предм.)"));
    }

    /** B8: the quick-buy key buys every entry of the list on the base. */
    @Test
    void quickBuyKeyBuysTheList() {
        ClientQuickBuyData.clear();
        EconomyManager.setMoney(player("Steve"), 100, "test");
        openShop();
        run("click 450 100 right", "click 300 130 right");
        game.minecraft.setScreen(null);
        run("key V", "tick");
        // The sword and one ammo box cost 30 + 1 = 31, so 100 - 31 = 69.
        assertEquals(69, points("Steve"));
        assertTrue(inventoryHas("minecraft:iron_sword", "") && inventoryHas("tacz:ammo_box", "762x39"));
        // This reads the client player's messages, not the server's.
        assertTrue(game.minecraft.player.messages.contains("Куплено предметов: 2 за 31 $"));
    }

    /** B9: the HUD prompts for the shop only inside the own base. */
    @Test
    void shopPromptShowsOnlyOnBase() {
        assertTrue(run("screen").contains("Нажмите [B], чтобы открыть магазин"));
        assertFalse(run("tp 200 64 200", "tick", "screen").contains("Нажмите [B]"));
    }

    /** PlayerRevive: a knocked player may not open the shop, quick-buy or warp; his second death goes through, and after the respawn the shop opens. */
    @Test
    void knockedPlayerIsRefusedUntilHeDiesAndRespawns() {
        // The first kill only knocks Steve down, so both B and V are refused.
        run("kill Steve", "tick", "key B", "key V");
        assertNull(game.minecraft.screen);
        assertTrue(game.minecraft.player.messages.containsAll(List.of("§cВы не можете открывать магазин в нокнутом состоянии!",
                "§cВы не можете совершать покупки в нокнутом состоянии!")));
        // Mid is given to blue and a warp point, so the warp menu lists it.
        run("/battlecraft region owner mid blue", "/battlecraft region warp mid 55 64 55", "/warp", "tick");
        clickOn("mid");
        assertEquals("§cВы не можете телепортироваться в нокнутом состоянии!", lastMessage("Steve"));
        // The second kill goes through.
        run("kill Steve", "tick");
        // The cached steve would still be the player from before the respawn.
        steve = player("Steve");
        assertTrue(openShop().contains("-- screen ShopScreen"));
    }

    static String openShop() {
        // The screen is cleared so that B opens the shop anew.
        game.minecraft.setScreen(null);
        return run("key B", "tick", "screen");
    }
}
