// Stand-in of the host (TaCZ): not the real code; written for CiricBattle from its call sites.
package com.tacz.guns.resource.pojo;

public class GunIndexPOJO {
    private String name;

    public String getName() { return name; }
}
