// Stand-in of the host (Xaero's Minimap): not the real code; written for CiricBattle from its call sites.
package xaero.hud.minimap.element.render;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import xaero.common.graphics.renderer.multitexture.MultiTextureRenderTypeRendererProvider;

public abstract class MinimapElementRenderer<E, RC> {
    private final MinimapElementReader<E, RC> elementReader;
    private final MinimapElementRenderProvider<E, RC> provider;
    private final RC context;

    protected MinimapElementRenderer(MinimapElementReader<E, RC> elementReader, MinimapElementRenderProvider<E, RC> provider, RC context) {
        this.elementReader = elementReader;
        this.provider = provider;
        this.context = context;
    }

    public MinimapElementReader<E, RC> getElementReader() { return elementReader; }

    public MinimapElementRenderProvider<E, RC> getProvider() { return provider; }

    public RC getContext() { return context; }

    public abstract boolean renderElement(E element, boolean highlighted, boolean outOfBounds, double optionalDepth, float optionalScale,
                                          double partialX, double partialY, MinimapElementRenderInfo renderInfo, GuiGraphics guiGraphics,
                                          MultiBufferSource.BufferSource vanillaBufferSource);

    public abstract void preRender(MinimapElementRenderInfo renderInfo, MultiBufferSource.BufferSource vanillaBufferSource,
                                   MultiTextureRenderTypeRendererProvider multiTextureRenderTypeRenderers);

    public abstract void postRender(MinimapElementRenderInfo renderInfo, MultiBufferSource.BufferSource vanillaBufferSource,
                                    MultiTextureRenderTypeRendererProvider multiTextureRenderTypeRenderers);

    public abstract boolean shouldRender(MinimapElementRenderLocation location);
}
