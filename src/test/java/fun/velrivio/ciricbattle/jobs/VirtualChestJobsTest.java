/*
 * Tests the virtual chest opened by a key: its two-row size, its 60-second cooldown and the HUD
 * line that counts it down, items kept between openings, cowaxpack items locked in its screen, and
 * emptying on a team switch. Setup starts a game with cowaxpack. noCooldown clears the cooldown
 * before each test so the chest can be opened; a test that reopens the chest calls it again
 * itself.
 */
package fun.velrivio.ciricbattle.jobs;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.platform.InputConstants;
import fun.velrivio.ciricbattle.client.KeyInit;
import fun.velrivio.ciricbattle.server.CooldownManager;
import fun.velrivio.ciricbattle.server.VirtualChestData;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class VirtualChestJobsTest extends JobTest {
    /** Hides JobTest's start: this game has cowaxpack. Steve is put on blue by an operator (no switch recorded), and binds J to the chest key (unbound by default). */
    @BeforeAll
    protected static void startGame() throws Exception {
        start(true, "cowaxpack");
        setUpMatch(100);
        run("/team join blue Steve", "key ESCAPE", "tick");
        KeyInit.OPEN_VIRTUAL_CHEST_KEY.setKey(new InputConstants.Key(InputConstants.Type.KEYSYM, 'J'));
    }

    @BeforeEach
    void noCooldown() {
        closeScreens();
        // Setting the "virtualchest" cooldown to 0 lets the key open the chest again.
        CooldownManager.get(game.server.overworld()).setCooldown(steve.getUUID(), "virtualchest", 0);
    }

    @Test
    void keyOpensTheTwoRowChestOnceAMinute() {
        String screen = run("key J", "tick", "screen");
        assertTrue(screen.contains("-- screen ContainerScreen") && screen.contains("Виртуальный сундук"), screen);
        assertEquals(2, ((ChestMenu) player("Steve").containerMenu).getRowCount());
        run("key ESCAPE", "key J", "tick");
        assertEquals("Кулдаун виртуального сундука: 60 сек.", lastMessage("Steve"));
        assertNull(game.minecraft.screen);
    }

    @Test
    void cooldownHudCountsTheChestDown() {
        String hud = run("key J", "tick", "key ESCAPE", "screen");
        // A tick may pass after opening, so the count may read 60 or 59.
        assertTrue(hud.matches("(?s).*Перезарядка:.*Виртуальный сундук: (60|59) сек\\..*"), hud);
    }

    @Test
    void anItemPutIntoTheChestIsThereAfterReopening() {
        player("Steve").getInventory().setItem(0, new ItemStack(Items.IRON_SWORD));
        run("key J", "tick");
        clickOn("slot 45:"); // the hotbar's first slot, below the chest's 18 and the inventory's 27
        // Clicking chest slot 0 drops the sword picked up from the hotbar into it.
        clickOn("slot 0:");
        run("key ESCAPE");
        // Reopening within 60 seconds would hit the cooldown, so it is cleared first.
        noCooldown();
        assertTrue(run("key J", "screen").contains("slot 0: minecraft:iron_sword x1"));
        assertTrue(player("Steve").getInventory().getItem(0).isEmpty());
    }

    /** cowaxpack's iff and parachute stay in their slots under a click or a number key, and an iff in the hotbar blocks its number key. */
    @Test
    void cowaxpackItemsAreLockedInTheChestScreen() {
        SimpleContainer chest = VirtualChestData.get(game.server.overworld()).getOrCreateChest(steve.getUUID(), 2);
        // Slots 9 and 10 take the locked items, and 11 an ordinary one to compare with.
        chest.setItem(9, cowaxpack("iff"));
        chest.setItem(10, cowaxpack("parachute"));
        chest.setItem(11, new ItemStack(Items.GOLD_INGOT));
        run("key J", "tick");
        clickOn("slot 9:");
        // With the cursor over slot 10, key 1 asks to swap it with the first hotbar slot.
        run("move " + centreOf("slot 10:"), "key 1");
        String screen = run("screen");
        assertTrue(screen.contains("slot 9: cowaxpack:iff x1") && screen.contains("slot 10: cowaxpack:parachute x1"), screen);
        run("move " + centreOf("slot 11:"), "key 1");
        // The ordinary gold ingot does swap out, leaving chest slot 11 empty and hotbar slot 0
        // holding the gold.
        assertEquals(Items.GOLD_INGOT, player("Steve").getInventory().getItem(0).getItem());
        player("Steve").getInventory().setItem(0, cowaxpack("iff"));
        run("tick", "key 1");
        // With an iff in hotbar slot 0, key 1 over slot 11 moves nothing into the chest.
        assertTrue(chest.getItem(11).isEmpty());
    }

    private static ItemStack cowaxpack(String path) {
        // Builds a one-item stack of the cowaxpack item with the given path, looked up in the item
        // registry.
        return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("cowaxpack", path)));
    }

    @Test
    void switchingTeamEmptiesTheVirtualChest() {
        SimpleContainer chest = VirtualChestData.get(game.server.overworld()).getOrCreateChest(steve.getUUID(), 2);
        chest.setItem(0, new ItemStack(Items.IRON_SWORD));
        switchTeam("Красные");
        assertEquals("red", player("Steve").getTeam().getName());
        // The container fetched before the switch is the one checked, so its empty slot 0 shows
        // that chest itself was cleared.
        assertTrue(chest.getItem(0).isEmpty());
    }
}
