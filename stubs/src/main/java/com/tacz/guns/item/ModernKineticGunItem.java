// Stand-in of the host (TaCZ): not the real code; written for CiricBattle from its call sites.
package com.tacz.guns.item;

import com.tacz.guns.GunMod;
import com.tacz.guns.api.DefaultAssets;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.IAttachment;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.api.item.attachment.AttachmentType;
import com.tacz.guns.resource.index.CommonGunIndex;
import com.tacz.guns.resource.pojo.data.gun.GunData;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import java.util.Optional;

/**
 * The one gun item; which gun it is, and its state, are in the stack's custom data: GunId, HasBulletInBarrel,
 * AttachmentLock, and one saved attachment stack per type under "Attachment" + type name.
 */
public class ModernKineticGunItem extends Item implements IGun {
    private static final String ATTACHMENT = "Attachment";
    private static final String LOCK = "AttachmentLock";

    public ModernKineticGunItem() {
        super(new Item.Properties().stacksTo(1));
    }

    private Optional<GunData> data(ItemStack gun) {
        return TimelessAPI.getCommonGunIndex(getGunId(gun)).map(CommonGunIndex::getGunData);
    }

    @Override
    public ResourceLocation getGunId(ItemStack gun) { return GunMod.id(gun, "GunId", DefaultAssets.EMPTY_GUN_ID); }

    @Override
    public boolean hasBulletInBarrel(ItemStack gun) { return GunMod.tag(gun).getBoolean("HasBulletInBarrel"); }

    @Override
    public int getRPM(ItemStack gun) { return data(gun).map(GunData::getRoundsPerMinute).orElse(0); }

    @Override
    public ResourceLocation getAttachmentId(ItemStack gun, AttachmentType type) {
        CompoundTag tag = GunMod.tag(gun);
        if (type == AttachmentType.NONE || !tag.contains(ATTACHMENT + type.name())) return DefaultAssets.EMPTY_ATTACHMENT_ID;
        return ItemStack.parse(RegistryAccess.BUILTIN, tag.getCompound(ATTACHMENT + type.name()))
                .filter(stack -> IAttachment.getIAttachmentOrNull(stack) != null)
                .map(stack -> IAttachment.getIAttachmentOrNull(stack).getAttachmentId(stack))
                .orElse(DefaultAssets.EMPTY_ATTACHMENT_ID);
    }

    @Override
    public boolean allowAttachment(ItemStack gun, ItemStack attachmentItem) {
        IAttachment attachment = IAttachment.getIAttachmentOrNull(attachmentItem);
        return attachment != null && data(gun)
                .map(d -> d.getAllowAttachments().contains(attachment.getAttachmentId(attachmentItem))).orElse(false);
    }

    @Override
    public boolean allowAttachmentType(ItemStack gun, AttachmentType type) {
        return data(gun).map(d -> d.getAllowAttachments().stream().anyMatch(id ->
                TimelessAPI.getCommonAttachmentIndex(id).map(index -> index.getType() == type).orElse(false))).orElse(false);
    }

    @Override
    public void installAttachment(HolderLookup.Provider provider, ItemStack gun, ItemStack attachment) {
        IAttachment iAttachment = IAttachment.getIAttachmentOrNull(attachment);
        // Unlike TaCZ, this does not first check allowAttachment, so an attachment the gun does
        // not allow is still stored.
        if (iAttachment == null || iAttachment.getType(attachment) == AttachmentType.NONE) return;
        CompoundTag tag = GunMod.tag(gun);
        tag.put(ATTACHMENT + iAttachment.getType(attachment).name(), attachment.copyWithCount(1).save(provider));
        GunMod.setTag(gun, tag);
    }

    @Override
    public void unloadAttachment(HolderLookup.Provider provider, ItemStack gun, AttachmentType type) {
        CompoundTag tag = GunMod.tag(gun);
        tag.remove(ATTACHMENT + type.name());
        GunMod.setTag(gun, tag);
    }

    @Override
    public boolean hasAttachmentLock(ItemStack gun) { return GunMod.tag(gun).getBoolean(LOCK); }

    @Override
    public void setAttachmentLock(ItemStack gun, boolean locked) {
        CompoundTag tag = GunMod.tag(gun);
        tag.putBoolean(LOCK, locked);
        GunMod.setTag(gun, tag);
    }

    @Override
    public Component getName(ItemStack stack) {
        return TimelessAPI.getCommonGunIndex(getGunId(stack))
                .<Component>map(index -> Component.translatable(index.getPojo().getName()))
                .orElseGet(() -> super.getName(stack));
    }
}
