// Stand-in of the host (TaCZ): not the real code; written for CiricBattle from its call sites.
package com.tacz.guns.item;

import com.tacz.guns.GunMod;
import com.tacz.guns.api.DefaultAssets;
import com.tacz.guns.api.item.IAmmoBox;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** An ammo box: AmmoId and AmmoCount (and Level, Creative) in the custom data. */
public class AmmoBoxItem extends Item implements IAmmoBox {
    public AmmoBoxItem() {
        super(new Item.Properties().stacksTo(1));
    }

    @Override
    public ResourceLocation getAmmoId(ItemStack ammoBox) {
        return GunMod.id(ammoBox, "AmmoId", DefaultAssets.EMPTY_AMMO_ID);
    }

    @Override
    public int getAmmoCount(ItemStack ammoBox) { return GunMod.tag(ammoBox).getInt("AmmoCount"); }
}
