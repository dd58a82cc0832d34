// Stand-in of the host (TaCZ): not the real code; written for CiricBattle from its call sites.
package com.tacz.guns.resource.modifier;

import com.tacz.guns.resource.pojo.data.attachment.Modifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class AttachmentPropertyManager {
    public static double eval(Modifier modifier, double defaultValue) {
        return (defaultValue + modifier.getAddend()) * (1 + modifier.getPercent()) * modifier.getMultiplier();
    }

    /** Called after the attachments of a held gun change; the stand-in computes properties on demand, so nothing is cached. */
    public static void postChangeEvent(LivingEntity shooter, ItemStack gunItem) {}
}
