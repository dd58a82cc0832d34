/*
 * Draws enemy capture radar zones as coloured circles over the minimap through the minimap
 * library's element-renderer API. The provider walks ClientCaptureData.getRadarZones() between its
 * begin and end calls, keeping the iterator as state shared by begin, hasNext, getNext and end.
 * The reader gives the library each zone's world position and fixed hit and render boxes.
 * renderElement then drops zones that are out of bounds, belong to the player's own team or lie
 * more than 120 blocks away. It scales the zone radius by the current minimap zoom and hands the
 * circle to BattleCraftRadarRenderer.drawRadarCircle.
 */
package fun.velrivio.ciricbattle.client.integration.xaero;

import com.mojang.blaze3d.systems.RenderSystem;

import fun.velrivio.ciricbattle.client.ClientCaptureData;
import fun.velrivio.ciricbattle.common.capture.CaptureRadarZone;
import fun.velrivio.ciricbattle.common.util.TeamTranslationHelper;

import java.util.Iterator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;

import xaero.common.HudMod;
import xaero.common.graphics.renderer.multitexture.MultiTextureRenderTypeRendererProvider;
import xaero.hud.minimap.Minimap;
import xaero.hud.minimap.element.render.MinimapElementReader;
import xaero.hud.minimap.element.render.MinimapElementRenderInfo;
import xaero.hud.minimap.element.render.MinimapElementRenderLocation;
import xaero.hud.minimap.element.render.MinimapElementRenderProvider;
import xaero.hud.minimap.element.render.MinimapElementRenderer;

public class BattleCraftCaptureRadarMinimapRenderer extends MinimapElementRenderer<CaptureRadarZone, Object> {

    public BattleCraftCaptureRadarMinimapRenderer() {
        // The reader and provider ignore the context argument, so a plain Object is passed in that
        // role.
        super(new CaptureRadarZoneReader(), new CaptureRadarZoneProvider(), new Object());
    }

    public boolean shouldRender(MinimapElementRenderLocation location) {
        // Zones are only drawn in the over-minimap pass; every other render location skips this
        // renderer.
        return location == MinimapElementRenderLocation.OVER_MINIMAP;
    }

    public void preRender(MinimapElementRenderInfo renderInfo, MultiBufferSource.BufferSource bufferSource, MultiTextureRenderTypeRendererProvider rendererProvider) {
    }

    public void postRender(MinimapElementRenderInfo renderInfo, MultiBufferSource.BufferSource bufferSource, MultiTextureRenderTypeRendererProvider rendererProvider) {
    }

    @Override
    public boolean renderElement(CaptureRadarZone element, boolean hovered, boolean outOfBounds, double optionalDepth, float optionalScale, double xDiff, double zDiff, MinimapElementRenderInfo renderInfo, GuiGraphics guiGraphics, MultiBufferSource.BufferSource bufferSource) {
        // An out-of-bounds element returns false without drawing, as do the checks below that
        // reject a zone.
        if (outOfBounds) return false;

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return false;

        // Отключаем отображение для своей команды
        if (mc.player.getTeam() != null && mc.player.getTeam().getName().equalsIgnoreCase(element.getTeam())) {
            // The team names are compared ignoring case, and a player with no team sees zones of
            // every team.
            return false;
        }

        // Оптимизация: рисуем только ближе 120 блоков
        double distSq = (element.getX() - mc.player.getX()) * (element.getX() - mc.player.getX()) +
                (element.getZ() - mc.player.getZ()) * (element.getZ() - mc.player.getZ());
        // The distance counts only horizontal X/Z and is compared squared, so no square root is
        // needed. For example, offsets of 100 and 80 give 10000 + 6400 = 16400, which is above
        // 14400 (120²), so the zone is skipped.
        if (distSq > 120 * 120) return false;

        // Получаем зум миникарты через API Xaero
        double zoom = 1.0;
        // Any Throwable thrown while querying the minimap is swallowed, and zoom then stays at
        // 1.0.
        try {
            if (HudMod.INSTANCE != null && HudMod.INSTANCE.getMinimap() != null) {
                xaero.hud.minimap.Minimap mm = HudMod.INSTANCE.getMinimap();
                // The FBO renderer's zoom is used while the minimap renders through an FBO;
                // otherwise the safe-mode renderer's zoom is used.
                if (mm.usingFBO() && mm.getMinimapFBORenderer() != null) {
                    zoom = mm.getMinimapFBORenderer().getZoom();
                } else if (mm.getMinimapSafeModeRenderer() != null) {
                    zoom = mm.getMinimapSafeModeRenderer().getZoom();
                }
            }
        } catch (Throwable ignored) {}

        // The radius in blocks times the zoom gives the on-map size. Radius 10 at zoom 2 gives 20,
        // which is kept. Radius 3 at zoom 1 gives 3, which the clamp below raises to 4. Radius 20
        // at zoom 2 gives 40, which is cut to 28.
        float screenRadius = (float) (element.getRadius() * zoom);

        // Ограничиваем размер круга на миникарте
        screenRadius = Math.clamp(screenRadius, 4f, 28f);

        int color = TeamTranslationHelper.getTeamColorInt(element.getTeam(), mc.level);

        // Вызываем унифицированную отрисовку из BattleCraftRadarRenderer
        BattleCraftRadarRenderer.drawRadarCircle(guiGraphics, 0, 0, screenRadius, color);
        // Buffered geometry is flushed and the shader colour is reset to opaque white, so colour
        // state left by the circle does not tint later rendering.
        guiGraphics.flush();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

        return true;
    }

    /**
     * Reports each zone at its own x/y/z, never hides it, and gives a ±10 hit box and a ±150
     * render box so large circles are not clipped.
     */
    public static class CaptureRadarZoneReader extends MinimapElementReader<CaptureRadarZone, Object> {
        @Override public boolean isHidden(CaptureRadarZone element, Object ctx) { return false; }
        @Override public double getRenderX(CaptureRadarZone element, Object ctx, float partialTicks) { return element.getX(); }
        @Override public double getRenderY(CaptureRadarZone element, Object ctx, float partialTicks) { return element.getY(); }
        @Override public double getRenderZ(CaptureRadarZone element, Object ctx, float partialTicks) { return element.getZ(); }

        // Маленький квадрат позволит выделять курсором маркер
        @Override public int getInteractionBoxLeft(CaptureRadarZone element, Object ctx, float partialTicks) { return -10; }
        @Override public int getInteractionBoxRight(CaptureRadarZone element, Object ctx, float partialTicks) { return 10; }
        @Override public int getInteractionBoxTop(CaptureRadarZone element, Object ctx, float partialTicks) { return -10; }
        @Override public int getInteractionBoxBottom(CaptureRadarZone element, Object ctx, float partialTicks) { return 10; }

        // Большая область отрисовки, чтобы круг не обрезался
        @Override public int getRenderBoxLeft(CaptureRadarZone element, Object ctx, float partialTicks) { return -150; }
        @Override public int getRenderBoxRight(CaptureRadarZone element, Object ctx, float partialTicks) { return 150; }
        @Override public int getRenderBoxTop(CaptureRadarZone element, Object ctx, float partialTicks) { return -150; }
        @Override public int getRenderBoxBottom(CaptureRadarZone element, Object ctx, float partialTicks) { return 150; }

        /**
         * The boxes keep their fixed pixel size whatever optional scale the library applies.
         */
        public boolean shouldScaleBoxWithOptionalScale() { return false; }
        @Override public int getLeftSideLength(CaptureRadarZone element, Minecraft mc) { return 0; }
        /**
         * The menu and the filter both use the same fixed label.
         */
        @Override public String getMenuName(CaptureRadarZone element) { return "Область противника"; }
        @Override public String getFilterName(CaptureRadarZone element) { return "Область противника"; }

        @Override public int getMenuTextFillLeftPadding(CaptureRadarZone element) { return 0; }
        @Override public int getRightClickTitleBackgroundColor(CaptureRadarZone element) { return 0; }
    }

    /**
     * Holds one iterator across the library's calls. begin must run before hasNext or getNext,
     * getNext relies on hasNext having returned true, and end clears the iterator so hasNext
     * returns false until the next begin.
     */
    public static class CaptureRadarZoneProvider extends MinimapElementRenderProvider<CaptureRadarZone, Object> {
        private Iterator<CaptureRadarZone> iterator;

        public void begin(MinimapElementRenderLocation location, Object ctx) {
            // A fresh iterator over the current zone collection is taken on every render pass.
            iterator = ClientCaptureData.getRadarZones().iterator();
        }

        public boolean hasNext(MinimapElementRenderLocation location, Object ctx) {
            return iterator != null && iterator.hasNext();
        }

        @Override
        public CaptureRadarZone getNext(MinimapElementRenderLocation location, Object ctx) {
            return iterator.next();
        }

        public void end(MinimapElementRenderLocation location, Object ctx) {
            iterator = null;
        }
    }
}
