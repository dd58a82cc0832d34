/*
 * Puts a text label for each region the client knows about onto Xaero's Minimap. The provider
 * walks ClientShopData.getRegions() once per pass: begin, then hasNext/getNext until the list runs
 * out, then end. For each region the reader gives a world position at the centre of its bounds,
 * fixed screen boxes and a menu name. renderElement then draws the label centred on the current
 * pose origin, in one of two styles depending on whether the element is off-screen. Colours and
 * the quarry test come from BattleCraftMapRenderer.
 */
package fun.velrivio.ciricbattle.client.integration.xaero;

import fun.velrivio.ciricbattle.client.ClientShopData;
import fun.velrivio.ciricbattle.common.region.Region;

import java.util.Iterator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.phys.AABB;

import xaero.common.graphics.renderer.multitexture.MultiTextureRenderTypeRendererProvider;
import xaero.hud.minimap.element.render.MinimapElementReader;
import xaero.hud.minimap.element.render.MinimapElementRenderInfo;
import xaero.hud.minimap.element.render.MinimapElementRenderLocation;
import xaero.hud.minimap.element.render.MinimapElementRenderProvider;
import xaero.hud.minimap.element.render.MinimapElementRenderer;

/**
 * Renders region name labels over Xaero's Minimap.
 *
 * <ul>
 * <li><b>BattleCraftRegionReader</b> — positions each {@link Region} at the center of its bounds
 * and supplies its name for menus.</li>
 * <li><b>BattleCraftRegionProvider</b> — iterates {@link ClientShopData#getRegions()}.</li>
 * <li><b>BattleCraftMinimapElementRenderer</b> — draws text labels at a fixed scale; quarries
 * are skipped.</li>
 * </ul>
 */
public class BattleCraftMinimapElementRenderer extends MinimapElementRenderer<Region, Object> {

    public BattleCraftMinimapElementRenderer() {
        // The reader and provider are created once here and live as long as this renderer; the
        // plain Object is the context passed to every reader and provider call.
        super(new BattleCraftRegionReader(), new BattleCraftRegionProvider(), new Object());
    }

    public boolean shouldRender(MinimapElementRenderLocation location) {
        // Labels appear only in the over-minimap location; every other render location gets
        // nothing from this renderer.
        return location == MinimapElementRenderLocation.OVER_MINIMAP;
    }

    public void preRender(MinimapElementRenderInfo renderInfo, MultiBufferSource.BufferSource bufferSource,
                          MultiTextureRenderTypeRendererProvider rendererProvider) {
    }

    public void postRender(MinimapElementRenderInfo renderInfo, MultiBufferSource.BufferSource bufferSource,
                           MultiTextureRenderTypeRendererProvider rendererProvider) {
    }

    @Override
    public boolean renderElement(Region region, boolean hovered, boolean isOffscreen,
                                 double optionalDepth, float optionalScale,
                                 double renderX, double renderZ,
                                 MinimapElementRenderInfo renderInfo,
                                 GuiGraphics guiGraphics, MultiBufferSource.BufferSource bufferSource) {
        // Returning false reports that nothing was drawn for this region; a region without bounds
        // is skipped here, while the reader still places it at 0,0,0.
        AABB b = region.getBounds();
        if (b == null) return false;

        // Quarries are not labelled on the minimap
        if (BattleCraftMapRenderer.isQuarry(region)) return false;

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return false;

        Font font = mc.font;
        int color = BattleCraftMapRenderer.getRegionColor(region);
        // Unnamed regions get a fixed fallback label, which is a different string from the
        // fallback the reader uses for menu and filter names.
        String label = region.getName() != null ? region.getName() : "Зона";
        int textW = font.width(label);
        int textH = font.lineHeight;

        // Example: for a label 40 px wide with a 9 px line height, the backing box spans x -23..23
        // and y -6..6 around the origin (9/2 truncates to 4), and the whole box is then shrunk to
        // 80% by the scale.
        if (isOffscreen) {
            // Compact label for off-screen indicators
            guiGraphics.pose().pushPose();
            float s = 0.8f;
            guiGraphics.pose().scale(s, s, 1f);

            int padX = 3;
            int padY = 2;
            guiGraphics.fill(-textW / 2 - padX, -textH / 2 - padY,
                    textW / 2 + padX, textH / 2 + padY, 0xCC000000);
            // A one-pixel strip along the top edge of the box, in the region colour with its alpha
            // forced opaque, so a translucent region colour still shows at full strength.
            guiGraphics.fill(-textW / 2 - padX, -textH / 2 - padY,
                    textW / 2 + padX, -textH / 2 - padY + 1, 0xFF000000 | (color & 0x00FFFFFF));
            guiGraphics.drawString(font, label, -textW / 2, -textH / 2, color, true);
            // Buffered fills and text are drawn now, before the pose is popped and control returns
            // to the minimap.
            guiGraphics.flush();
            guiGraphics.pose().popPose();
            return true;
        }

        // On-screen region label at its center position, drawn at a fixed scale
        guiGraphics.pose().pushPose();
        // With the same 40 px example the box spans x -22..22 and y -5..5, on a lighter backing
        // than the off-screen style and without the coloured top strip.
        float fixedScale = 0.85f;

        guiGraphics.pose().scale(fixedScale, fixedScale, 1f);

        int padX = 2;
        int padY = 1;

        guiGraphics.fill(-textW / 2 - padX, -textH / 2 - padY,
                textW / 2 + padX, textH / 2 + padY, 0x99000000);
        guiGraphics.drawString(font, label, -textW / 2, -textH / 2, color, true);
        guiGraphics.flush();
        guiGraphics.pose().popPose();

        return true;
    }

    // ── Reader ──────────────────────────────────────────────────────────

    public static class BattleCraftRegionReader extends MinimapElementReader<Region, Object> {

        /**
         * The reader never hides a region; quarries and missing bounds are filtered out in
         * renderElement instead.
         */
        @Override public boolean isHidden(Region r, Object ctx) { return false; }

        @Override public double getRenderX(Region r, Object ctx, float pt) {
            // Midpoint of the bounds on each axis, e.g. minX 100 and maxX 140 give 120; missing
            // bounds fall back to 0.
            AABB b = r.getBounds(); return b != null ? (b.minX + b.maxX) / 2 : 0;
        }
        @Override public double getRenderY(Region r, Object ctx, float pt) {
            AABB b = r.getBounds(); return b != null ? (b.minY + b.maxY) / 2 : 0;
        }
        @Override public double getRenderZ(Region r, Object ctx, float pt) {
            AABB b = r.getBounds(); return b != null ? (b.minZ + b.maxZ) / 2 : 0;
        }

        /**
         * The interaction box is a fixed 20x20 area around the element position, whatever the
         * length of the label.
         */
        @Override public int getInteractionBoxLeft(Region r, Object ctx, float pt) { return -10; }
        @Override public int getInteractionBoxRight(Region r, Object ctx, float pt) { return 10; }
        @Override public int getInteractionBoxTop(Region r, Object ctx, float pt) { return -10; }
        @Override public int getInteractionBoxBottom(Region r, Object ctx, float pt) { return 10; }
        /**
         * The render box is a fixed ±100 around the position on both axes.
         */
        @Override public int getRenderBoxLeft(Region r, Object ctx, float pt) { return -100; }
        @Override public int getRenderBoxRight(Region r, Object ctx, float pt) { return 100; }
        @Override public int getRenderBoxTop(Region r, Object ctx, float pt) { return -100; }
        @Override public int getRenderBoxBottom(Region r, Object ctx, float pt) { return 100; }
        @Override public int getLeftSideLength(Region r, Minecraft mc) { return 0; }

        /**
         * Menu and filter entries fall back to the same fixed name when the region has none.
         */
        @Override public String getMenuName(Region r) {
            return r.getName() != null ? r.getName() : "Территория";
        }
        @Override public String getFilterName(Region r) {
            return r.getName() != null ? r.getName() : "Территория";
        }
        @Override public int getMenuTextFillLeftPadding(Region r) { return 0; }
        @Override public int getRightClickTitleBackgroundColor(Region r) { return 0; }

        // Keep the element box at a fixed size instead of scaling it with the map zoom
        public boolean shouldScaleBoxWithOptionalScale() { return false; }
    }

    // ── Provider ────────────────────────────────────────────────────────

    public static class BattleCraftRegionProvider extends MinimapElementRenderProvider<Region, Object> {

        /**
         * Set only between begin and end; null outside a pass.
         */
        private Iterator<Region> iterator;

        public void begin(MinimapElementRenderLocation location, Object ctx) {
            iterator = ClientShopData.getRegions().iterator();
        }

        public boolean hasNext(MinimapElementRenderLocation location, Object ctx) {
            // The null check makes hasNext return false instead of throwing if it is called before
            // begin or after end.
            return iterator != null && iterator.hasNext();
        }

        @Override
        public Region getNext(MinimapElementRenderLocation location, Object ctx) {
            // No check of its own: callers must first see hasNext return true, otherwise
            // Iterator.next throws NoSuchElementException.
            return iterator.next();
        }

        public void end(MinimapElementRenderLocation location, Object ctx) {
            // Dropping the iterator ends the pass, so the next begin asks getRegions() again.
            iterator = null;
        }

    }
}
