// Stand-in of the host (TaCZ): not the real code; written for CiricBattle from its call sites.
package com.tacz.guns.item;

import com.tacz.guns.GunMod;
import com.tacz.guns.api.DefaultAssets;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.IAttachment;
import com.tacz.guns.api.item.attachment.AttachmentType;
import com.tacz.guns.resource.index.CommonAttachmentIndex;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** The one attachment item; which attachment it is lies in the custom data key AttachmentId. */
public class AttachmentItem extends Item implements IAttachment {
    public AttachmentItem() {
        super(new Item.Properties().stacksTo(1));
    }

    @Override
    public ResourceLocation getAttachmentId(ItemStack attachmentStack) {
        return GunMod.id(attachmentStack, "AttachmentId", DefaultAssets.EMPTY_ATTACHMENT_ID);
    }

    @Override
    public AttachmentType getType(ItemStack attachmentStack) {
        return TimelessAPI.getCommonAttachmentIndex(getAttachmentId(attachmentStack))
                .map(CommonAttachmentIndex::getType).orElse(AttachmentType.NONE);
    }

    @Override
    public Component getName(ItemStack stack) {
        return TimelessAPI.getCommonAttachmentIndex(getAttachmentId(stack))
                .<Component>map(index -> Component.translatable(index.getPojo().getName()))
                .orElseGet(() -> super.getName(stack));
    }
}
