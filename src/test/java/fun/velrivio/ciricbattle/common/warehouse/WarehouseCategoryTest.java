package fun.velrivio.ciricbattle.common.warehouse;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class WarehouseCategoryTest {
    /** The warehouse job shows a golden apple under "Прочее" (and a stock above one stack crossing to the screen). */
    @Test
    void itemsAreSortedIntoWeaponAndAmmo() {
        // A sword counts as a weapon and arrows as ammo.
        assertEquals(WarehouseCategory.WEAPON, WarehouseCategory.categorize(new ItemStack(Items.IRON_SWORD)));
        assertEquals(WarehouseCategory.AMMO, WarehouseCategory.categorize(new ItemStack(Items.ARROW)));
    }
}
