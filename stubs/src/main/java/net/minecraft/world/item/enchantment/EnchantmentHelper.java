// Stand-in of the host (Minecraft 1.21.1): not the real code; written for CiricBattle from its call sites.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;
import net.minecraft.world.item.ItemStack;

public class EnchantmentHelper {
    public static int getItemEnchantmentLevel(Holder<Enchantment> enchantment, ItemStack stack) {
        int level = 0;
        for (var e : stack.getEnchantments().entrySet())
            if (e.getKey().value() == enchantment.value()) level = e.getValue();
        return level;
    }
}
