/*
 * Draws filled rounded rectangles, vertical-gradient rounded rectangles, rounded outlines and
 * layered drop shadows by building meshes with the tesselator. The three shape methods flush what
 * GuiGraphics has queued and take its current pose matrix. They turn on blending, turn off culling
 * and depth testing, and use the position-colour shader. Each emits one mesh and then restores
 * depth, culling, blend function and tint. Three private helpers sample quarter circles: two feed
 * a triangle fan around the centre, and one feeds a triangle strip of outer/inner point pairs. A
 * drop shadow is several translucent drawRoundedRect calls.
 */
package fun.velrivio.ciricbattle.client.ui.core;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;

import org.joml.Matrix4f;

/**
 * 2D 渲染工具
 */
public class Render2DHelper {

    /**
     * Steps per quarter arc; each arc emits CORNER_SEGMENTS + 1 points (13) including both ends,
     * so a filled fan holds 4 * 13 + 2 = 54 vertices.
     */
    private static final int CORNER_SEGMENTS = 12;

    public static void drawRoundedRect(GuiGraphics graphics, float x, float y, float w, float h, float r, int color) {
        if (w <= 0 || h <= 0) return;
        // The radius is capped at half the shorter side so opposite arcs never cross, e.g. w = 40,
        // h = 10, r = 8 becomes r = 5, making the short ends semicircles.
        r = Math.min(r, Math.min(w / 2, h / 2));

        // A radius this small would not show as a curve, so a plain integer fill is used instead;
        // this path truncates coordinates and skips the flush and state changes.
        if (r <= 0.5f) {
            graphics.fill((int)x, (int)y, (int)(x+w), (int)(y+h), color);
            return;
        }

        // Queued GuiGraphics content is drawn first so this direct draw keeps its order on screen;
        // the pose matrix makes vertices follow any translate or scale pushed on graphics.
        graphics.flush();
        Matrix4f mat = graphics.pose().last().pose();

        // Unpack ARGB into 0..1 floats, e.g. 0x80FF0000 gives alpha 128/255 ≈ 0.502 and red 1.
        float a = ((color >> 24) & 0xFF) / 255f;
        float r_col = ((color >> 16) & 0xFF) / 255f;
        float g = ((color >> 8) & 0xFF) / 255f;
        float b = (color & 0xFF) / 255f;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        RenderSystem.disableDepthTest();
        RenderSystem.setShader(GameRenderer::getPositionColorShader);

        Tesselator tess = Tesselator.getInstance();
        BufferBuilder buf = tess.begin(VertexFormat.Mode.TRIANGLE_FAN, DefaultVertexFormat.POSITION_COLOR);

        float cx = x + w/2;
        float cy = y + h/2;
        buf.addVertex(mat, cx, cy, 0).setColor(r_col, g, b, a);

        // Angles are in screen space with y pointing down, so 270° points straight up. The arcs
        // run top-left (top edge to left edge), bottom-left, bottom-right, then top-right. The
        // straight sides come from fan triangles joining one arc's last point to the next arc's
        // first.
        drawCornerArc(buf, mat, x+r, y+r, r, 270, 180, r_col, g, b, a);
        drawCornerArc(buf, mat, x+r, y+h-r, r, 180, 90, r_col, g, b, a);
        drawCornerArc(buf, mat, x+w-r, y+h-r, r, 90, 0, r_col, g, b, a);
        drawCornerArc(buf, mat, x+w-r, y+r, r, 0, -90, r_col, g, b, a);

        // Repeats the first arc's start (x + r, y) so the last triangle covers the top edge
        // between the top-right and top-left corners.
        buf.addVertex(mat, x+r, y, 0).setColor(r_col, g, b, a);

        MeshData meshData = buf.build();
        if (meshData != null) {
            BufferUploader.drawWithShader(meshData);
        }

        RenderSystem.enableDepthTest();
        RenderSystem.enableCull();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
    }

    public static void drawRoundedGradientRect(GuiGraphics graphics, float x, float y, float w, float h, float r, int colorTop, int colorBottom) {
        if (w <= 0 || h <= 0) return;
        // There is no small-radius fallback here: with r = 0, each arc collapses to 13 copies of
        // its corner point, and the fan still fills the plain rectangle.
        r = Math.min(r, Math.min(w / 2, h / 2));
        graphics.flush();
        Matrix4f mat = graphics.pose().last().pose();

        float aTop = ((colorTop >> 24) & 0xFF) / 255f;
        float rTop = ((colorTop >> 16) & 0xFF) / 255f;
        float gTop = ((colorTop >> 8) & 0xFF) / 255f;
        float bTop = (colorTop & 0xFF) / 255f;

        float aBot = ((colorBottom >> 24) & 0xFF) / 255f;
        float rBot = ((colorBottom >> 16) & 0xFF) / 255f;
        float gBot = ((colorBottom >> 8) & 0xFF) / 255f;
        float bBot = (colorBottom & 0xFF) / 255f;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        RenderSystem.disableDepthTest();
        RenderSystem.setShader(GameRenderer::getPositionColorShader);

        Tesselator tess = Tesselator.getInstance();
        BufferBuilder buf = tess.begin(VertexFormat.Mode.TRIANGLE_FAN, DefaultVertexFormat.POSITION_COLOR);

        float cx = x + w/2;
        float cy = y + h/2;
        // The hub sits at mid-height, where the top-to-bottom blend is exactly halfway, so its
        // colour is the average of the two ends.
        float midA = (aTop + aBot) / 2f;
        float midR = (rTop + rBot) / 2f;
        float midG = (gTop + gBot) / 2f;
        float midB = (bTop + bBot) / 2f;

        buf.addVertex(mat, cx, cy, 0).setColor(midR, midG, midB, midA);

        drawCornerArcGradient(buf, mat, x+r, y+r, r, 270, 180, y, h, rTop, gTop, bTop, aTop, rBot, gBot, bBot, aBot);
        drawCornerArcGradient(buf, mat, x+r, y+h-r, r, 180, 90, y, h, rTop, gTop, bTop, aTop, rBot, gBot, bBot, aBot);
        drawCornerArcGradient(buf, mat, x+w-r, y+h-r, r, 90, 0, y, h, rTop, gTop, bTop, aTop, rBot, gBot, bBot, aBot);
        drawCornerArcGradient(buf, mat, x+w-r, y+r, r, 0, -90, y, h, rTop, gTop, bTop, aTop, rBot, gBot, bBot, aBot);

        buf.addVertex(mat, x+r, y, 0).setColor(rTop, gTop, bTop, aTop);

        MeshData meshData = buf.build();
        if (meshData != null) {
            BufferUploader.drawWithShader(meshData);
        }

        RenderSystem.enableDepthTest();
        RenderSystem.enableCull();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
    }

    public static void drawRoundedBorder(GuiGraphics graphics, float x, float y, float w, float h, float r, float borderWidth, int color) {
        if (borderWidth <= 0 || w <= 0 || h <= 0) return;
        r = Math.min(r, Math.min(w / 2, h / 2));
        graphics.flush();
        Matrix4f mat = graphics.pose().last().pose();

        float a = ((color >> 24) & 0xFF) / 255f;
        float rCol = ((color >> 16) & 0xFF) / 255f;
        float g = ((color >> 8) & 0xFF) / 255f;
        float b = (color & 0xFF) / 255f;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        RenderSystem.disableDepthTest();
        RenderSystem.setShader(GameRenderer::getPositionColorShader);

        Tesselator tess = Tesselator.getInstance();
        BufferBuilder buf = tess.begin(VertexFormat.Mode.TRIANGLE_STRIP, DefaultVertexFormat.POSITION_COLOR);

        // The inner radius is floored at 0. When borderWidth exceeds r, the inner corner is a
        // sharp point, e.g. r = 4, borderWidth = 6 gives innerR = 0.
        float innerR = Math.max(0, r - borderWidth);

        // Starting at the top of the top-right corner, the arcs go clockwise on screen; the strip
        // joins each arc's last pair to the next arc's first to form the straight edges.
        drawBorderArcStrip(buf, mat, x+w-r, y+r, r, innerR, 270, 360, rCol, g, b, a);
        drawBorderArcStrip(buf, mat, x+w-r, y+h-r, r, innerR, 0, 90, rCol, g, b, a);
        drawBorderArcStrip(buf, mat, x+r, y+h-r, r, innerR, 90, 180, rCol, g, b, a);
        drawBorderArcStrip(buf, mat, x+r, y+r, r, innerR, 180, 270, rCol, g, b, a);

        // The final pair returns to (x + w - r, y) to close the top edge. When borderWidth ≤ r,
        // its inner point y + borderWidth equals the first inner arc point y + r - innerR.
        buf.addVertex(mat, x+w-r, y, 0).setColor(rCol, g, b, a);
        buf.addVertex(mat, x+w-r, y+borderWidth, 0).setColor(rCol, g, b, a);

        MeshData meshData = buf.build();
        if (meshData != null) {
            BufferUploader.drawWithShader(meshData);
        }

        RenderSystem.enableDepthTest();
        RenderSystem.enableCull();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
    }

    public static void drawDropShadow(GuiGraphics graphics, float x, float y, float w, float h, float r, float blur, int shadowColor) {
        if (blur <= 0) return;
        int layers = 4;
        int baseA = (shadowColor >> 24) & 0xFF;
        int rgb = (shadowColor & 0x00FFFFFF);
        for (int i = 1; i <= layers; i++) {
            float spread = blur * i / layers;
            // Alpha falls with each wider layer and is divided by the layer count; with baseA =
            // 255, the int casts give 51, 38, 25 and 12, which add up to 126 where all four
            // overlap.
            float layerA = baseA * (1.0f - (i / (layers + 1.0f))) / layers;
            int col = ((int) layerA << 24) | rgb;
            float shX = x - spread;
            // The top moves up by 0.6 * spread while the bottom grows by 1.4 * spread, shifting
            // the shadow down; spread 5 puts the top 3 px above y and the bottom 7 px below y + h.
            float shY = y - spread + spread * 0.4f;
            float shW = w + spread * 2;
            float shH = h + spread * 2;
            float shR = r + spread * 0.5f;
            drawRoundedRect(graphics, shX, shY, shW, shH, shR, col);
        }
    }

    private static void drawCornerArc(BufferBuilder buf, Matrix4f mat, float cx, float cy, float r, int startAngle, int endAngle, float rc, float g, float b, float a) {
        for (int i = 0; i <= CORNER_SEGMENTS; i++) {
            // Interpolates the angle linearly; a falling range such as 270 to 180 is walked
            // backwards, which keeps all fill arcs going in one direction round the outline.
            double rad = Math.toRadians(startAngle + (endAngle - startAngle) * (i / (double) CORNER_SEGMENTS));
            float px = (float) (cx + Math.cos(rad) * r);
            float py = (float) (cy + Math.sin(rad) * r);
            buf.addVertex(mat, px, py, 0).setColor(rc, g, b, a);
        }
    }

    private static void drawCornerArcGradient(BufferBuilder buf, Matrix4f mat, float cx, float cy, float r, int startAngle, int endAngle,
                                              float rectY, float rectH, float rTop, float gTop, float bTop, float aTop,
                                              float rBot, float gBot, float bBot, float aBot) {
        for (int i = 0; i <= CORNER_SEGMENTS; i++) {
            double rad = Math.toRadians(startAngle + (endAngle - startAngle) * (i / (double) CORNER_SEGMENTS));
            float px = (float) (cx + Math.cos(rad) * r);
            float py = (float) (cy + Math.sin(rad) * r);
            // t is 0 on the top edge and 1 on the bottom edge, e.g. py = y + h / 4 gives t = 0.25;
            // clamping keeps every channel between the two end colours.
            float t = (py - rectY) / rectH;
            t = Math.max(0, Math.min(1, t));
            float rc = rTop + (rBot - rTop) * t;
            float g = gTop + (gBot - gTop) * t;
            float b = bTop + (bBot - bTop) * t;
            float a = aTop + (aBot - aTop) * t;
            buf.addVertex(mat, px, py, 0).setColor(rc, g, b, a);
        }
    }

    /**
     * Emits an outer then an inner point for each sampled angle, 26 strip vertices per corner;
     * sharing the angle keeps each pair radial, so the band is rOuter - rInner thick.
     */
    private static void drawBorderArcStrip(BufferBuilder buf, Matrix4f mat, float cx, float cy, float rOuter, float rInner,
                                           int startAngle, int endAngle, float rc, float g, float b, float a) {
        for (int i = 0; i <= CORNER_SEGMENTS; i++) {
            double rad = Math.toRadians(startAngle + (endAngle - startAngle) * (i / (double) CORNER_SEGMENTS));
            double cosRad = Math.cos(rad);
            double sinRad = Math.sin(rad);
            float xOuter = (float) (cx + cosRad * rOuter);
            float yOuter = (float) (cy + sinRad * rOuter);
            float xInner = (float) (cx + cosRad * rInner);
            float yInner = (float) (cy + sinRad * rInner);
            buf.addVertex(mat, xOuter, yOuter, 0).setColor(rc, g, b, a);
            buf.addVertex(mat, xInner, yInner, 0).setColor(rc, g, b, a);
        }
    }
}
