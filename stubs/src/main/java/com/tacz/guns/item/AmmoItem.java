// Stand-in of the host (TaCZ): not the real code; written for CiricBattle from its call sites.
package com.tacz.guns.item;

import com.tacz.guns.GunMod;
import com.tacz.guns.api.DefaultAssets;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.IAmmo;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** The one ammo item; which ammo it is lies in the custom data key AmmoId. */
public class AmmoItem extends Item implements IAmmo {
    /**
     * Always 60 here; TaCZ uses each ammo's stack_size.
     */
    public AmmoItem() {
        super(new Item.Properties().stacksTo(60));
    }

    @Override
    public Component getName(ItemStack stack) {
        return TimelessAPI.getCommonAmmoIndex(GunMod.id(stack, "AmmoId", DefaultAssets.EMPTY_AMMO_ID))
                .<Component>map(index -> Component.translatable(index.getName()))
                .orElseGet(() -> super.getName(stack));
    }
}
