package fun.velrivio.ciricbattle.jobs;

import static org.junit.jupiter.api.Assertions.*;

import fun.velrivio.ciricbattle.server.economy.EconomyManager;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The refit screen of the free Glock 17 bought in the shop; its sight slot offers the RMR Red Dot module (50 $). */
class ModuleJobsTest extends JobTest {
    @BeforeAll
    static void matchWithAGun() {
        setUpMatch(100);
        // The free Glock bought here stays for every test. Only attachment items are cleared
        // before each test.
        run("click 300 160", "tick", "key B", "click 200 100", "tick");
    }

    @BeforeEach
    void noModuleItems() {
        // replaceAll keeps slot positions and leaves the gun in place. A module item left by an
        // earlier test cannot satisfy inventoryHas.
        player("Steve").getInventory().items.replaceAll(s -> s.getItem().toString().equals("tacz:attachment") ? ItemStack.EMPTY : s);
    }

    /** C1: the refit key over a held gun opens the mod's refit UI, whose sight tab lists the module for the gun's tier. */
    @Test
    void refitKeyOpensTheModuleUi() {
        String ui = openSightTab("survival");
        assertTrue(ui.contains("-- screen GunRefitScreen") && ui.contains("Glock 17"), ui);
        assertTrue(ui.contains("СЛОТ: ПРИЦЕЛ") && ui.contains("RMR Red Dot"), ui);
    }

    /** C2: clicking the module card on the base pays for it and installs it on the gun. */
    @Test
    void moduleCardBuysAndInstallsTheModule() {
        EconomyManager.setMoney(player("Steve"), 100, "test");
        openSightTab("survival");
        run("click 500 130", "tick");
        assertTrue(gunData().contains("AttachmentSCOPE") && gunData().contains("sight_rmr_dot"), gunData());
        // 100 - 50 = 50 after the module is paid for.
        assertEquals(50, points("Steve"));
        assertEquals("Модуль RMR Red Dot успешно установлен! (-50 $)", lastMessage("Steve"));
        // Takes the module off so later tests start with a bare gun. The item this leaves in the
        // inventory is cleared by noModuleItems.
        uninstall();
    }

    /** C3: the refit screen refreshes: "✕ Снять" shows once the module is bought, takes it off the gun into the inventory, and goes. */
    @Test
    void detachButtonRemovesTheModule() {
        EconomyManager.setMoney(player("Steve"), 100, "test");
        openSightTab("survival");
        run("click 500 130", "tick");
        assertTrue(run("screen").contains("✕ Снять"));
        // This clicks "✕ Снять", the same point that uninstall clicks.
        run("click 590 124", "tick");
        assertFalse(gunData().contains("sight_rmr_dot"), gunData());
        assertTrue(inventoryHas("tacz:attachment", "sight_rmr_dot"));
        assertEquals("Модуль успешно снят!", lastMessage("Steve"));
        assertFalse(run("screen").contains("✕ Снять"));
    }

    /** C4: in creative mode "+" on a card gives the module item. */
    @Test
    void creativePlusGivesTheModuleItem() {
        try {
            openSightTab("creative");
            run("click 607 130", "tick");
            assertTrue(inventoryHas("tacz:attachment", "sight_rmr_dot"));
            assertEquals("Выдан модуль: RMR Red Dot (x1)", lastMessage("Steve"));
        } finally {
            // Runs even when an assert fails, so later tests never stay in creative mode.
            run("/gamemode survival", "tick");
        }
    }

    static String openSightTab(String gameMode) {
        // The screen is cleared first so the refit key Z reaches the game.
        game.minecraft.setScreen(null);
        return run("/gamemode " + gameMode, "tick", "key Z", "click 300 45", "screen");
    }

    /** Reopens the sight tab, where an installed module gets "✕ Снять", and presses it. */
    static void uninstall() {
        openSightTab("survival");
        run("click 590 124", "tick");
        game.minecraft.setScreen(null);
    }

    static String gunData() {
        // String.valueOf gives "null" when there is no custom data, so the contains checks fail
        // rather than throw.
        return String.valueOf(player("Steve").getMainHandItem().get(DataComponents.CUSTOM_DATA));
    }
}
