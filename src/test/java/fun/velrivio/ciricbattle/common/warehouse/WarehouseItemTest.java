package fun.velrivio.ciricbattle.common.warehouse;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class WarehouseItemTest {
    private static ItemStack stack(String id, int count) {
        return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(id)), count);
    }

    @Test
    void itemsAreSortedIntoWeaponAmmoAndMisc() {
        assertEquals(WarehouseCategory.WEAPON, WarehouseCategory.categorize(stack("minecraft:iron_sword", 1)));
        assertEquals(WarehouseCategory.AMMO, WarehouseCategory.categorize(stack("minecraft:arrow", 1)));
        assertEquals(WarehouseCategory.MISC, WarehouseCategory.categorize(stack("minecraft:golden_apple", 1)));
    }

    @Test
    void aStockAboveOneStackCrossesTheNetwork() {
        WarehouseItem item = new WarehouseItem(stack("minecraft:arrow", 1));
        item.setCount(250);
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        item.encode(buf);
        WarehouseItem copy = WarehouseItem.decode(buf);
        assertEquals(item.getId(), copy.getId());
        assertEquals(250, copy.getCount());
        assertTrue(copy.isAmmo());
        assertTrue(ItemStack.isSameItemSameComponents(item.getStack(), copy.getStack()));
    }
}
