// Stand-in of the host (TaCZ): not the real code; written for CiricBattle from its call sites.
package com.tacz.guns.resource.index;

import com.google.gson.annotations.SerializedName;

public class CommonAmmoIndex {
    @SerializedName("name")
    private String name;
    @SerializedName("stack_size")
    private int stackSize = 60;

    public String getName() { return name; }

    public int getStackSize() { return stackSize; }
}
