// Stand-in of the host (Xaero's Minimap): not the real code; written for CiricBattle from its call sites.
package xaero.common.minimap.render;

public abstract class MinimapRenderer {
    /** GUI pixels per block. */
    public double getZoom() { return 1.0; }
}
