// Stand-in of the host (TaCZ): not the real code; written for CiricBattle from its call sites.
package com.tacz.guns.api.item;

import com.tacz.guns.api.item.attachment.AttachmentType;
import net.minecraft.core.HolderLookup;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** Implemented by the gun item; the gun's state lives in the stack's custom data. */
public interface IGun {
    static IGun getIGunOrNull(ItemStack stack) {
        return stack != null && stack.getItem() instanceof IGun gun ? gun : null;
    }

    ResourceLocation getGunId(ItemStack gun);

    boolean hasBulletInBarrel(ItemStack gun);

    int getRPM(ItemStack gun);

    /** The installed attachment of that type, or the empty id. */
    ResourceLocation getAttachmentId(ItemStack gun, AttachmentType type);

    boolean allowAttachment(ItemStack gun, ItemStack attachmentItem);

    boolean allowAttachmentType(ItemStack gun, AttachmentType type);

    void installAttachment(HolderLookup.Provider provider, ItemStack gun, ItemStack attachment);

    void unloadAttachment(HolderLookup.Provider provider, ItemStack gun, AttachmentType type);

    boolean hasAttachmentLock(ItemStack gun);

    void setAttachmentLock(ItemStack gun, boolean locked);
}
