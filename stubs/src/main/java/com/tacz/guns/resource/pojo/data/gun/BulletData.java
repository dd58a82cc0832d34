// Stand-in of the host (TaCZ): not the real code; written for CiricBattle from its call sites.
package com.tacz.guns.resource.pojo.data.gun;

import com.google.gson.annotations.SerializedName;

public class BulletData {
    @SerializedName("damage")
    private float damageAmount;
    @SerializedName("speed")
    private float speed;
    @SerializedName("armor_ignore")
    private float armorIgnore;
    @SerializedName("head_shot_multiplier")
    private float headShotMultiplier = 1;

    public float getDamageAmount() { return damageAmount; }

    public float getSpeed() { return speed; }

    public float getArmorIgnore() { return armorIgnore; }

    public float getHeadShotMultiplier() { return headShotMultiplier; }
}
