/*
 * Drives the static quick-buy list directly, with a two-weapon shop set through ClientShopData.
 */
package fun.velrivio.ciricbattle.client;

import static org.junit.jupiter.api.Assertions.*;

import fun.velrivio.ciricbattle.common.ShopItem;
import java.util.List;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class ClientQuickBuyDataTest {
    /** The quick-buy job shows a weapon added, its ammo at 2 and the total; here the ammo's wrap after 5, the free gun's ammo, and the weapon's removal. */
    @Test
    void weaponTogglesAmmoCyclesOneToFiveThenOffAndTotalCosts() {
        ShopItem free = new ShopItem("Оружие", new ItemStack(Items.IRON_SWORD), 0, 1);
        ShopItem rifle = new ShopItem("Оружие", new ItemStack(Items.BOW), 150, 1);
        ClientShopData.setItems(List.of(free, rifle));

        ClientQuickBuyData.toggleWeapon("Оружие", 1, 1, rifle);
        // After four presses, the next press returns 5 and the one after it wraps to 0.
        for (int i = 0; i < 4; i++) ClientQuickBuyData.cycleAmmo("Оружие", 1, 1, rifle);
        ClientQuickBuyData.cycleAmmo("Оружие", 1, 0, free);
        assertEquals(154, ClientQuickBuyData.getTotalCost());

        assertEquals(5, ClientQuickBuyData.cycleAmmo("Оружие", 1, 1, rifle));
        assertEquals(0, ClientQuickBuyData.cycleAmmo("Оружие", 1, 1, rifle));
        // Ammo at 0 leaves the weapon listed; toggling it again removes it and returns false.
        assertEquals(true, ClientQuickBuyData.containsWeapon("Оружие", 1, 1));
        assertEquals(false, ClientQuickBuyData.toggleWeapon("Оружие", 1, 1, rifle));
        // The only entry left is the one created by cycling the free sword's ammo, and the total
        // falls to 0 once the rifle is gone.
        assertEquals(1, ClientQuickBuyData.getEntries().size());
        assertEquals(0, ClientQuickBuyData.getTotalCost());
    }
}
