// Stand-in of the host (Xaero's Minimap): not the real code; written for CiricBattle from its call sites.
package xaero.hud.minimap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import xaero.common.minimap.render.MinimapFBORenderer;
import xaero.common.minimap.render.MinimapSafeModeRenderer;
import xaero.hud.minimap.element.render.over.MinimapElementOverMapRendererHandler;

/** The minimap in the upper left corner: a square of 100 GUI pixels centred on (60, 60), north up, 1 pixel a block. */
public class Minimap {
    public static final int CENTER_X = 60, CENTER_Y = 60, HALF_SIZE = 50;
    private final MinimapSafeModeRenderer safeModeRenderer = new MinimapSafeModeRenderer();
    private final MinimapFBORenderer fboRenderer = new MinimapFBORenderer();
    private final MinimapElementOverMapRendererHandler overMapRendererHandler = new MinimapElementOverMapRendererHandler();

    public boolean usingFBO() { return false; }

    public MinimapFBORenderer getMinimapFBORenderer() { return fboRenderer; }

    public MinimapSafeModeRenderer getMinimapSafeModeRenderer() { return safeModeRenderer; }

    public MinimapElementOverMapRendererHandler getOverMapRendererHandler() { return overMapRendererHandler; }

    /** Stand-in: draws the elements of the registered renderers over the map (the map itself is a texture: not recorded). */
    public void render(GuiGraphics guiGraphics) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        overMapRendererHandler.render(guiGraphics, mc.player.getX(), mc.player.getZ(), CENTER_X, CENTER_Y, HALF_SIZE, safeModeRenderer.getZoom());
    }
}
