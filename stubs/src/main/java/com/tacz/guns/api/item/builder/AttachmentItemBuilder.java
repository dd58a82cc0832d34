// Stand-in of the host (TaCZ): not the real code; written for CiricBattle from its call sites.
package com.tacz.guns.api.item.builder;

import com.tacz.guns.GunMod;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class AttachmentItemBuilder {
    private ResourceLocation id;

    private AttachmentItemBuilder() {}

    public static AttachmentItemBuilder create() { return new AttachmentItemBuilder(); }

    public AttachmentItemBuilder setId(ResourceLocation id) {
        this.id = id;
        return this;
    }

    /** An attachment stack with AttachmentId in its custom data; empty while TaCZ is not loaded. */
    public ItemStack build() {
        if (GunMod.ATTACHMENT == null || id == null) return ItemStack.EMPTY;
        ItemStack stack = new ItemStack(GunMod.ATTACHMENT);
        CompoundTag tag = new CompoundTag();
        tag.putString("AttachmentId", id.toString());
        GunMod.setTag(stack, tag);
        return stack;
    }
}
