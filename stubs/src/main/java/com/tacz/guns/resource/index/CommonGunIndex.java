// Stand-in of the host (TaCZ): not the real code; written for CiricBattle from its call sites.
package com.tacz.guns.resource.index;

import com.google.gson.annotations.SerializedName;
import com.tacz.guns.resource.pojo.GunIndexPOJO;
import com.tacz.guns.resource.pojo.data.gun.GunData;

public class CommonGunIndex {
    @SerializedName("pojo")
    private GunIndexPOJO pojo;
    @SerializedName("data")
    private GunData gunData;

    public GunIndexPOJO getPojo() { return pojo; }

    public GunData getGunData() { return gunData; }
}
