// Stand-in of the host (Xaero's Minimap): not the real code; written for CiricBattle from its call sites.
package xaero.common.minimap.render;

public class MinimapSafeModeRenderer extends MinimapRenderer {
}
