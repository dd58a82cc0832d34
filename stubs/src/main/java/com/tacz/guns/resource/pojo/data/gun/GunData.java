// Stand-in of the host (TaCZ): not the real code; written for CiricBattle from its call sites.
package com.tacz.guns.resource.pojo.data.gun;

import com.google.gson.annotations.SerializedName;
import com.tacz.guns.api.item.gun.FireMode;
import net.minecraft.resources.ResourceLocation;

import java.util.List;

/**
 * TaCZ's own GunData also holds reload, recoil and other gun data; this stub keeps only these
 * fields, so Gson skips a pack's other keys without error.
 */
public class GunData {
    @SerializedName("ammo")
    private ResourceLocation ammoId;
    @SerializedName("ammo_amount")
    private int ammoAmount = 30;
    @SerializedName("extended_mag_ammo_amount")
    private int[] extendedMagAmmoAmount;
    @SerializedName("rpm")
    private int roundsPerMinute = 300;
    @SerializedName("bolt")
    private Bolt bolt = Bolt.CLOSED_BOLT;
    @SerializedName("fire_mode")
    private List<FireMode> fireModeList = List.of(FireMode.SEMI);
    @SerializedName("weight")
    private float weight;
    @SerializedName("aim_time")
    private float aimTime = 0.2f;
    @SerializedName("bullet")
    private BulletData bulletData = new BulletData();
    @SerializedName("allow_attachments")
    private List<ResourceLocation> allowAttachments = List.of();

    public ResourceLocation getAmmoId() { return ammoId; }

    public int getAmmoAmount() { return ammoAmount; }

    public int[] getExtendedMagAmmoAmount() { return extendedMagAmmoAmount; }

    public int getRoundsPerMinute() { return roundsPerMinute; }

    public Bolt getBolt() { return bolt; }

    public List<FireMode> getFireModeList() { return fireModeList; }

    public float getWeight() { return weight; }

    public float getAimTime() { return aimTime; }

    public BulletData getBulletData() { return bulletData; }

    /** Stand-in: the attachments this gun accepts (the real pack gives them by tag). */
    public List<ResourceLocation> getAllowAttachments() { return allowAttachments; }
}
