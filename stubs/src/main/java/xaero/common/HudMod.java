// Stand-in of the host (Xaero's Minimap): not the real code; written for CiricBattle from its call sites.
package xaero.common;

import xaero.hud.minimap.Minimap;

public class HudMod {
    public static HudMod INSTANCE = new HudMod();
    private final Minimap minimap = new Minimap();

    public Minimap getMinimap() { return minimap; }
}
