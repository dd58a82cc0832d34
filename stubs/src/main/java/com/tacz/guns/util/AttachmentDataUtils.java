// Stand-in of the host (TaCZ): not the real code; written for CiricBattle from its call sites.
package com.tacz.guns.util;

import com.tacz.guns.api.DefaultAssets;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.api.item.attachment.AttachmentType;
import com.tacz.guns.api.modifier.JsonProperty;
import com.tacz.guns.resource.index.CommonAttachmentIndex;
import com.tacz.guns.resource.modifier.AttachmentPropertyManager;
import com.tacz.guns.resource.pojo.data.attachment.AttachmentData;
import com.tacz.guns.resource.pojo.data.attachment.Modifier;
import com.tacz.guns.resource.pojo.data.gun.GunData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import java.util.ArrayList;
import java.util.List;

/** A gun's values once the attachments installed on the stack have modified the gun data. */
public final class AttachmentDataUtils {
    private static List<AttachmentData> installed(ItemStack gun) {
        List<AttachmentData> list = new ArrayList<>();
        IGun iGun = IGun.getIGunOrNull(gun);
        if (iGun == null) return list;
        for (AttachmentType type : AttachmentType.values()) {
            ResourceLocation id = iGun.getAttachmentId(gun, type);
            if (type == AttachmentType.NONE || DefaultAssets.isEmptyAttachmentId(id)) continue;
            TimelessAPI.getCommonAttachmentIndex(id).map(CommonAttachmentIndex::getData).ifPresent(list::add);
        }
        return list;
    }

    private static double modified(ItemStack gun, String key, double base) {
        for (AttachmentData data : installed(gun)) {
            JsonProperty<?> property = data.getModifier().get(key);
            if (property != null && property.getValue() instanceof Modifier modifier) base = AttachmentPropertyManager.eval(modifier, base);
        }
        return base;
    }

    public static double getDamageWithAttachment(ItemStack gun, GunData gunData) {
        return modified(gun, "damage", gunData.getBulletData().getDamageAmount());
    }

    public static double getArmorIgnoreWithAttachment(ItemStack gun, GunData gunData) {
        return modified(gun, "armor_ignore", gunData.getBulletData().getArmorIgnore());
    }

    public static double getHeadshotMultiplier(ItemStack gun, GunData gunData) {
        return modified(gun, "head_shot", gunData.getBulletData().getHeadShotMultiplier());
    }

    /** (sic: TaCZ's own name) the gun's weight plus the weights of its attachments. */
    public static double getWightWithAttachment(ItemStack gun, GunData gunData) {
        return gunData.getWeight() + installed(gun).stream().mapToDouble(AttachmentData::getWeight).sum();
    }

    public static int getAmmoCountWithAttachment(ItemStack gun, GunData gunData) {
        int level = installed(gun).stream().mapToInt(AttachmentData::getExtendedMagLevel).max().orElse(0);
        int[] extended = gunData.getExtendedMagAmmoAmount();
        return level > 0 && extended != null && level <= extended.length ? extended[level - 1] : gunData.getAmmoAmount();
    }
}
