/*
 * Draws the square 64x64 ciric texture scaled to `size` at (x, y), with alpha blending on and the
 * shader tint reset to opaque white.
 */
package fun.velrivio.ciricbattle.client.ui.core;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public class CiricIconHelper {

    public static final ResourceLocation CIRIC_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("ciricbattle", "textures/ciric.png");

    public static void drawCiricIcon(GuiGraphics g, float x, float y, float size) {
        // The size is rounded, so 15.6 gives a 16-pixel square, while x and y are only truncated
        // by the int casts in the blit call.
        int s = Math.round(size);

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

        // 64x64 贴图：blit(texture, dstX, dstY, dstW, dstH, srcU, srcV, srcW, srcH, texW, texH)
        g.blit(CIRIC_TEXTURE,
                (int) x, (int) y,
                s, s,
                0f, 0f,
                64, 64,
                64, 64);
    }
}
