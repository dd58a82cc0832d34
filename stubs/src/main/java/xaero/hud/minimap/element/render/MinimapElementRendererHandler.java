// Stand-in of the host (Xaero's Minimap): not the real code; written for CiricBattle from its call sites.
package xaero.hud.minimap.element.render;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import xaero.common.graphics.renderer.multitexture.MultiTextureRenderTypeRendererProvider;

public class MinimapElementRendererHandler {
    private final List<MinimapElementRenderer<?, ?>> renderers = new ArrayList<>();

    public void add(MinimapElementRenderer<?, ?> renderer) {
        renderers.add(renderer);
    }

    /**
     * Stand-in: draws every element of every renderer over the map around (playerX, playerZ); the pose is moved to
     * the element's place on the map (an element beyond the map's edge is kept on the edge and flagged out of bounds).
     */
    public void render(GuiGraphics guiGraphics, double playerX, double playerZ, int centerX, int centerY, int halfSize, double zoom) {
        for (MinimapElementRenderer<?, ?> renderer : renderers)
            renderAll(renderer, guiGraphics, playerX, playerZ, centerX, centerY, halfSize, zoom);
    }

    private static <E, RC> void renderAll(MinimapElementRenderer<E, RC> renderer, GuiGraphics guiGraphics, double playerX, double playerZ,
                                          int centerX, int centerY, int halfSize, double zoom) {
        MinimapElementRenderLocation location = MinimapElementRenderLocation.OVER_MINIMAP;
        if (!renderer.shouldRender(location)) return;
        MinimapElementRenderInfo info = new MinimapElementRenderInfo();
        MultiTextureRenderTypeRendererProvider textures = new MultiTextureRenderTypeRendererProvider();
        renderer.preRender(info, guiGraphics.bufferSource(), textures);
        MinimapElementReader<E, RC> reader = renderer.getElementReader();
        MinimapElementRenderProvider<E, RC> provider = renderer.getProvider();
        RC context = renderer.getContext();
        provider.begin(location, context);
        while (provider.hasNext(location, context)) {
            E element = provider.getNext(location, context);
            if (element == null || reader.isHidden(element, context)) continue;
            // The partial tick is fixed at 1 here, so elements sit at their latest tick position;
            // the real minimap passes the frame's partial tick for smooth movement.
            double dx = (reader.getRenderX(element, context, 1f) - playerX) * zoom;
            double dz = (reader.getRenderZ(element, context, 1f) - playerZ) * zoom;
            boolean outOfBounds = Math.abs(dx) > halfSize || Math.abs(dz) > halfSize;
            double x = centerX + Math.clamp(dx, -halfSize, halfSize), y = centerY + Math.clamp(dz, -halfSize, halfSize);
            guiGraphics.pose().pushPose();
            guiGraphics.pose().translate((float) Math.floor(x), (float) Math.floor(y), 0f);
            renderer.renderElement(element, false, outOfBounds, 0, 1f, x - Math.floor(x), y - Math.floor(y), info, guiGraphics,
                    guiGraphics.bufferSource());
            guiGraphics.pose().popPose();
        }
        provider.end(location, context);
        renderer.postRender(info, guiGraphics.bufferSource(), textures);
    }
}
