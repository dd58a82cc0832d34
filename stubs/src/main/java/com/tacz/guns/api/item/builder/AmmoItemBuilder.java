// Stand-in of the host (TaCZ): not the real code; written for CiricBattle from its call sites.
package com.tacz.guns.api.item.builder;

import com.tacz.guns.GunMod;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class AmmoItemBuilder {
    private ResourceLocation id;
    private int count = 1;

    private AmmoItemBuilder() {}

    public static AmmoItemBuilder create() { return new AmmoItemBuilder(); }

    public AmmoItemBuilder setId(ResourceLocation id) {
        this.id = id;
        return this;
    }

    public AmmoItemBuilder setCount(int count) {
        this.count = Math.max(1, count);
        return this;
    }

    /** An ammo stack with AmmoId in its custom data; empty while TaCZ is not loaded. */
    public ItemStack build() {
        if (GunMod.AMMO == null || id == null) return ItemStack.EMPTY;
        ItemStack stack = new ItemStack(GunMod.AMMO, count);
        CompoundTag tag = new CompoundTag();
        tag.putString("AmmoId", id.toString());
        GunMod.setTag(stack, tag);
        return stack;
    }
}
