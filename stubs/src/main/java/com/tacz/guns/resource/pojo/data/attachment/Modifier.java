// Stand-in of the host (TaCZ): not the real code; written for CiricBattle from its call sites.
package com.tacz.guns.resource.pojo.data.attachment;

/** value -> (value + addend) * (1 + percent) * multiplier */
public class Modifier {
    private double addend = 0;
    private double percent = 0;
    private double multiplier = 1;

    public double getAddend() { return addend; }

    public double getPercent() { return percent; }

    public double getMultiplier() { return multiplier; }
}
