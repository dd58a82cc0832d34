/*
 * Tests the team warehouse. An operator command moves the held stack into a team's store. The
 * ender chest placed at 5 64 5 on the blue base opens the store's screen. A partial take gives the
 * player that count and leaves the rest listed.
 */
package fun.velrivio.ciricbattle.jobs;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class WarehouseJobsTest extends JobTest {
    @BeforeAll
    static void match() {
        setUpMatch(100);
        run("click 300 160", "tick", "setblock 5 64 5 minecraft:ender_chest");
    }

    /** The command moves the main-hand stack into the team's store, merging equal stacks. */
    private static String addToBlue(ItemStack stack) {
        Inventory inv = player("Steve").getInventory();
        // The stack goes into the selected hotbar slot, the main hand that the command reads.
        inv.setItem(inv.selected, stack);
        run("/battlecraft warehouse add blue");
        return lastMessage("Steve");
    }

    @Test
    void operatorFillsTheStoreFromHisHand() {
        assertEquals("Добавлено на склад blue: Arrow x40", addToBlue(new ItemStack(Items.ARROW, 40)));
        addToBlue(new ItemStack(Items.ARROW, 30));
        assertTrue(player("Steve").getMainHandItem().isEmpty());
        closeScreens();
        assertTrue(run("useblock 5 64 5", "tick", "screen").contains("Arrow"));
        // 40 and 30 arrows are merged into one stack of 70.
        assertTrue(run("screen").contains("x70"));
    }

    @Test
    void enderChestOnTheBaseOpensTheTeamWarehouse() {
        addToBlue(new ItemStack(Items.IRON_SWORD));
        closeScreens();
        String screen = run("useblock 5 64 5", "tick", "screen");
        assertTrue(screen.contains("-- screen WarehouseScreen") && screen.contains("СКЛАД БАЗЫ") && screen.contains("Iron Sword"), screen);
    }

    @Test
    void takingSomeOfAStackGivesThemAndLeavesTheRest() {
        addToBlue(new ItemStack(Items.GOLDEN_APPLE, 10));
        closeScreens();
        run("useblock 5 64 5", "tick");
        clickOn("[text field]");
        // The search narrows the list to the apples and the item is clicked; two backspaces and
        // typing 3 set the amount, and the last click takes it.
        run("type Golden Apple", "click 195 108", "key BACKSPACE", "key BACKSPACE", "type 3", "click 240 237", "tick");
        assertEquals("Вы взяли со склада: Golden Apple x3", lastMessage("Steve"));
        assertEquals(3, player("Steve").getInventory().items.stream().filter(s -> s.getItem() == Items.GOLDEN_APPLE).mapToInt(ItemStack::getCount).sum());
        // 10 stored minus 3 taken leaves 7.
        assertTrue(run("screen").contains("Прочее • x7"));
    }
}
