// Stand-in of the host (Xaero's Minimap): not the real code; written for CiricBattle from its call sites.
package xaero.hud.minimap.element.render;

public class MinimapElementRenderLocation {
    public static final MinimapElementRenderLocation OVER_MINIMAP = new MinimapElementRenderLocation();

    private MinimapElementRenderLocation() {}
}
