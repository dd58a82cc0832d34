// Stand-in of the host (Xaero's Minimap): not the real code; written for CiricBattle from its call sites.
package xaero.hud.minimap.element.render.over;

import xaero.hud.minimap.element.render.MinimapElementRendererHandler;

public class MinimapElementOverMapRendererHandler extends MinimapElementRendererHandler {
}
