/*
 * Draws shop regions and enemy radar zones onto the world map screen, with a tooltip for the
 * region under the cursor. The map's camera position and scale are read from the screen's private
 * fields through reflection. World X/Z is then turned into GUI coordinates as half the screen size
 * plus (world − camera) × scale / guiScale. After each frame it stores the hovered region and the
 * camera and scale in static volatile fields. Outside rendering, getHoveredRegion and
 * getHoveredPlayerName use these to hit-test clicks with the same transform. isQuarry and
 * getRegionColor classify regions for both the fill colour and the tooltip status.
 */
package fun.velrivio.ciricbattle.client.integration.xaero;

import com.mojang.blaze3d.systems.RenderSystem;

import fun.velrivio.ciricbattle.client.ClientShopData;
import fun.velrivio.ciricbattle.common.region.Region;
import fun.velrivio.ciricbattle.common.region.RegionType;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.player.Player;

public class BattleCraftMapRenderer {

    /**
     * The fields are looked up on the first screen class passed in and then reused for every later
     * call, whatever class that screen is.
     */
    private static Field cameraXField, cameraZField, scaleField;
    private static boolean reflectionInitialized = false;

    /**
     * Does nothing once the lookup has succeeded. If any field is missing, the stack trace is
     * printed and the flag stays false, so the lookup is tried again on the next frame.
     */
    private static void initReflection(Class<?> clazz) {
        if (reflectionInitialized) return;
        try {
            cameraXField = clazz.getDeclaredField("cameraX");
            cameraXField.setAccessible(true);
            cameraZField = clazz.getDeclaredField("cameraZ");
            cameraZField.setAccessible(true);

            scaleField = clazz.getDeclaredField("scale");
            scaleField.setAccessible(true);

            reflectionInitialized = true;
        } catch (Exception e) { e.printStackTrace(); }
    }

    public static void renderOnWorldMap(Screen guiMap, GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        initReflection(guiMap.getClass());
        // Drawing is skipped entirely until all three fields resolve.
        if (!reflectionInitialized || cameraXField == null) return;

        double cameraX, cameraZ, scale;
        try {
            cameraX = cameraXField.getDouble(guiMap);
            cameraZ = cameraZField.getDouble(guiMap);
            scale = scaleField.getDouble(guiMap);
        } catch (Exception e) { return; }

        List<Region> regions = ClientShopData.getRegions();
        // With no regions the method returns here, so radar zones, the hover cache and the tooltip
        // are also skipped for that frame.
        if (regions.isEmpty()) return;

        Minecraft mc = Minecraft.getInstance();
        int screenW = mc.getWindow().getGuiScaledWidth(), screenH = mc.getWindow().getGuiScaledHeight();

        // Преобразование в screen-space делаем через guiScale:
        // переводим scale карты в масштабированную систему координат GUI.
        double guiScale = mc.getWindow().getGuiScale();
        if (guiScale <= 0) guiScale = 1.0;
        // Converts the map's scale from real pixels to GUI-scaled pixels per block. For example,
        // scale 4 at GUI scale 2 gives 2 GUI pixels per block.
        double effectiveScale = scale / guiScale;

        double halfW = screenW / 2.0;
        double halfH = screenH / 2.0;
        Font font = mc.font;
        Region hoveredRegion = null;

        // Отрисовка регионов
        for (Region region : regions) {
            var b = region.getBounds();
            if (b == null) continue;

            // Example: with halfW 240, minX 100, cameraX 90 and effectiveScale 2, x1 = 240 + 10 ×
            // 2 = 260.
            double x1 = halfW + (b.minX - cameraX) * effectiveScale;
            double z1 = halfH + (b.minZ - cameraZ) * effectiveScale;
            double x2 = halfW + (b.maxX - cameraX) * effectiveScale;
            double z2 = halfH + (b.maxZ - cameraZ) * effectiveScale;

            // Округляем границы для устранения "швов" из-за дробных координат
            int left = (int) Math.round(Math.min(x1, x2));
            int right = (int) Math.round(Math.max(x1, x2));
            int top = (int) Math.round(Math.min(z1, z2));
            int bottom = (int) Math.round(Math.max(z1, z2));

            // Проверка видимости
            if (right < 0 || left > screenW || bottom < 0 || top > screenH) continue;

            int color = getRegionColor(region);
            // The same RGB is used for both, with alpha 0x35 for the translucent fill and 0xFF for
            // the opaque border.
            int fillColor = 0x35000000 | (color & 0xFFFFFF);
            int borderColor = 0xFF000000 | (color & 0xFFFFFF);

            guiGraphics.fill(left, top, right, bottom, fillColor);
            int width = right - left;
            int height = bottom - top;
            // Four strips 2 px thick form the border. Each is clamped to the rectangle so that
            // boxes under 4 px wide or tall are not overdrawn.
            if (width > 0 && height > 0) {
                guiGraphics.fill(left, top, right, Math.min(top + 2, bottom), borderColor);
                guiGraphics.fill(left, Math.max(bottom - 2, top), right, bottom, borderColor);
                guiGraphics.fill(left, top, Math.min(left + 2, right), bottom, borderColor);
                guiGraphics.fill(Math.max(right - 2, left), top, right, bottom, borderColor);
            }

            // A label is drawn only when the box is larger than 6×4 px.
            if (width > 6 && height > 4) {
                String label = region.getName() != null ? region.getName() : "Зона";
                int textW = font.width(label);
                int textH = font.lineHeight;

                // Динамическое масштабирование текста под центр зоны с отступом 2px по краям
                float availW = Math.max(4.0f, width - 4.0f);
                float availH = Math.max(4.0f, height - 2.0f);
                // The text shrinks to fit but never grows. For example, text 60 px wide in a box
                // 34 px wide gives availW 30 and a scale of 0.5.
                float textScale = Math.min(1.0f, Math.min(availW / textW, availH / textH));

                float centerX = (left + right) / 2.0f;
                float centerY = (top + bottom) / 2.0f;
                guiGraphics.pose().pushPose();
                guiGraphics.pose().translate(centerX, centerY, 0);
                guiGraphics.pose().scale(textScale, textScale, 1.0f);

                // Чёрный полупрозрачный фон за текстом для лучшей читаемости
                int padX = 2, padY = 1;
                // After the translate and scale, the background and text are centred on the
                // origin, which is the middle of the region.
                guiGraphics.fill(-textW / 2 - padX, -textH / 2 - padY, textW / 2 + padX, textH / 2 + padY, 0x99000000);
                guiGraphics.drawString(font, label, -textW / 2, -textH / 2, color, true);
                guiGraphics.pose().popPose();
            }

            // Tooltip для hovered region
            if (mouseX >= left && mouseX <= right && mouseY >= top && mouseY <= bottom) {
                hoveredRegion = region;
            }
        }

        // Отрисовка радар-зон (области врагов)
        for (fun.velrivio.ciricbattle.common.capture.CaptureRadarZone zone : fun.velrivio.ciricbattle.client.ClientCaptureData.getRadarZones()) {
            // Отключаем отображение для своей команды
            if (mc.player != null && mc.player.getTeam() != null && mc.player.getTeam().getName().equalsIgnoreCase(zone.getTeam())) {
                continue;
            }

            double sx = halfW + (zone.getX() - cameraX) * effectiveScale;
            double sz = halfH + (zone.getZ() - cameraZ) * effectiveScale;
            // The radius uses the same blocks-to-GUI scale as the regions.
            float screenR = (float) (zone.getRadius() * effectiveScale);

            // Минимальный радиус, чтобы зона оставалась видна при отдалении
            if (screenR < 2) screenR = 2;

            // Проверка видимости
            if (sx + screenR < 0 || sx - screenR > screenW || sz + screenR < 0 || sz - screenR > screenH) continue;

            int color = fun.velrivio.ciricbattle.common.util.TeamTranslationHelper.getTeamColorInt(zone.getTeam(), mc.level);
            fun.velrivio.ciricbattle.client.integration.xaero.BattleCraftRadarRenderer.drawRadarCircle(guiGraphics, (float) sx, (float) sz, screenR, color);
        }

        // Сохраняем hovered region для ПКМ и параметры преобразования (используются вне render-вызова)
        lastHoveredRegion = hoveredRegion;
        lastCameraX = cameraX;
        lastCameraZ = cameraZ;
        lastScale = scale;

        // Tooltip — не показываем если открыто контекстное меню TP для этой же зоны
        // или курсор находится внутри самого меню (кнопок)
        var menuRegion = fun.velrivio.ciricbattle.client.integration.xaero.WorldMapContextMenu.getTargetRegion();
        // The tooltip is hidden when the context menu is open for this same region, or when the
        // cursor is over the menu itself.
        boolean suppressTooltip = (menuRegion != null && hoveredRegion != null && menuRegion.equals(hoveredRegion))
                || fun.velrivio.ciricbattle.client.integration.xaero.WorldMapContextMenu.isHovered(mouseX, mouseY);
        if (hoveredRegion != null && !suppressTooltip) {
            String name = hoveredRegion.getName() != null ? hoveredRegion.getName() : "Территория";
            String status;
            // The status is chosen in this order: quarry, safe zone, owner team name, and
            // otherwise neutral.
            if (isQuarry(hoveredRegion)) status = "Карьер";
            else if (hoveredRegion.getType() == RegionType.SAFE) status = "Безопасная зона";
            else {
                String owner = hoveredRegion.getOwnerTeam();
                status = owner != null && !owner.isEmpty() ? owner : "Нейтральная";
            }
            java.util.List<net.minecraft.network.chat.Component> tooltipLines = new java.util.ArrayList<>();
            tooltipLines.add(net.minecraft.network.chat.Component.literal("§6" + name));
            tooltipLines.add(net.minecraft.network.chat.Component.literal("§7Статус: §f" + status));

            // Строка телепортации — только для своей зоны с warpPoint и не под атакой
            if (mc.player != null && hoveredRegion.getWarpPoint() != null) {
                String myTeam = mc.player.getTeam() != null ? mc.player.getTeam().getName() : "";
                String regionOwner = hoveredRegion.getOwnerTeam();
                if (myTeam.equals(regionOwner)) {
                    boolean underAttack = false;
                    if (fun.velrivio.ciricbattle.client.ClientCaptureData.activeCaptures
                            .containsKey(hoveredRegion.getName())) {
                        var info = fun.velrivio.ciricbattle.client.ClientCaptureData.activeCaptures
                                .get(hoveredRegion.getName());
                        if (info.attackers > info.defenders) underAttack = true;
                    }
                    if (underAttack) {
                        tooltipLines.add(net.minecraft.network.chat.Component.literal("§c⚠ Под атакой!"));
                    } else {
                        tooltipLines.add(net.minecraft.network.chat.Component.literal("§8ПКМ — телепортироваться"));
                    }
                }
            }
            guiGraphics.renderTooltip(font, tooltipLines, java.util.Optional.empty(), mouseX, mouseY);
        }

        // Pending geometry is flushed, and then colour, depth test, culling and blending are
        // restored to defaults for later rendering.
        guiGraphics.flush();
        RenderSystem.setShaderColor(1, 1, 1, 1);
        RenderSystem.enableDepthTest();
        RenderSystem.enableCull();
        RenderSystem.defaultBlendFunc();
    }

    // Кэш для hit-test вне render-вызова (обновляется при каждой отрисовке карты)
    public static volatile Region lastHoveredRegion = null;
    public static volatile double lastCameraX = 0, lastCameraZ = 0, lastScale = 1;

    /**
     * Projects every other player with the cached camera and scale, and returns the name of the
     * first one whose marker lies within 8 GUI pixels of the mouse. Returns null when none does or
     * when there is no level or player.
     */
    public static String getHoveredPlayerName(int mouseX, int mouseY) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) return null;

        double guiScale = mc.getWindow().getGuiScale();
        if (guiScale <= 0) guiScale = 1.0;
        double effectiveScale = lastScale / guiScale;
        int screenW = mc.getWindow().getGuiScaledWidth();
        int screenH = mc.getWindow().getGuiScaledHeight();
        double halfW = screenW / 2.0;
        double halfH = screenH / 2.0;

        // The hit area is a 17×17 square around the marker, not a circle.
        int RADIUS = 8; // Радиус клика в пикселях на экране

        for (Player player : mc.level.players()) {
            // The local player is excluded, so clicking one's own marker returns nothing.
            if (player.getUUID().equals(mc.player.getUUID())) continue;
            
            double wx = player.getX();
            double wz = player.getZ();
            double sx = halfW + (wx - lastCameraX) * effectiveScale;
            double sz = halfH + (wz - lastCameraZ) * effectiveScale;

            if (mouseX >= sx - RADIUS && mouseX <= sx + RADIUS &&
                mouseY >= sz - RADIUS && mouseY <= sz + RADIUS) {
                return player.getGameProfile().getName();
            }
        }
        return null;
    }

    /**
     * Возвращает регион под экранными координатами на основе последней отрисовки.
     * Сначала использует кэш hoveredRegion из renderOnWorldMap().
     */
    public static Region getHoveredRegion(int mouseX, int mouseY) {
        // Быстрый путь: hover обновляется в каждом кадре рендера
        if (lastHoveredRegion != null) return lastHoveredRegion;

        // Запасной путь: прямой hit-test через lastCameraX/Z/Scale
        Minecraft mc = Minecraft.getInstance();
        // The fallback repeats the render transform with the cached camera and scale, so it
        // matches what was last drawn.
        if (mc.level == null || mc.player == null) return null;
        double guiScale = mc.getWindow().getGuiScale();
        if (guiScale <= 0) guiScale = 1.0;
        double effectiveScale = lastScale / guiScale;
        int screenW = mc.getWindow().getGuiScaledWidth();
        int screenH = mc.getWindow().getGuiScaledHeight();
        double halfW = screenW / 2.0;
        double halfH = screenH / 2.0;
        // Unlike the render loop, this returns the first matching region in the list when regions
        // overlap.
        for (Region region : ClientShopData.getRegions()) {
            var b = region.getBounds();
            if (b == null) continue;
            int left   = (int) Math.round(Math.min(halfW + (b.minX - lastCameraX) * effectiveScale, halfW + (b.maxX - lastCameraX) * effectiveScale));
            int right  = (int) Math.round(Math.max(halfW + (b.minX - lastCameraX) * effectiveScale, halfW + (b.maxX - lastCameraX) * effectiveScale));
            int top    = (int) Math.round(Math.min(halfH + (b.minZ - lastCameraZ) * effectiveScale, halfH + (b.maxZ - lastCameraZ) * effectiveScale));
            int bottom = (int) Math.round(Math.max(halfH + (b.minZ - lastCameraZ) * effectiveScale, halfH + (b.maxZ - lastCameraZ) * effectiveScale));
            if (mouseX >= left && mouseX <= right && mouseY >= top && mouseY <= bottom) return region;
        }
        return null;
    }

    /**
     * A non-null type decides the result on its own. The exact names "карьер" or "quarry",
     * ignoring case, are checked only when the type is null.
     */
    public static boolean isQuarry(Region r) {
        if (r == null) return false;
        if (r.getType() != null) return r.getType() == RegionType.MINE;
        if (r.getName() != null) {
            String n = r.getName().toLowerCase();
            return n.equals("карьер") || n.equals("quarry");
        }
        return false;
    }

    /**
     * Returns RGB with no alpha, and white for null. A quarry comes first, then colour words in
     * the owner team name, then colour words in the region name. For example, owner "Blue_Team"
     * yields 0x1E88E5.
     */
    public static int getRegionColor(Region region) {
        if (region == null) return 0xFFFFFF;

        // Приоритет 1: Карьер
        if (isQuarry(region)) return 0xFDD835; // Жёлтый для карьеров

        String ownerTeam = region.getOwnerTeam();
        String name = region.getName() != null ? region.getName().toLowerCase() : "";

        // Приоритет 2: Владелец команды
        if (ownerTeam != null && !ownerTeam.isEmpty()) {
            String t = ownerTeam.toLowerCase();
            if (t.contains("red") || t.contains("красн")) return 0xE53935;
            if (t.contains("blue") || t.contains("син")) return 0x1E88E5;
            if (t.contains("green") || t.contains("зелен")) return 0x43A047;
            if (t.contains("yellow") || t.contains("желт")) return 0xFDD835;
            if (t.contains("purple") || t.contains("фиолет")) return 0x8E24AA;
            if (t.contains("orange") || t.contains("оранж")) return 0xFB8C00;
            if (t.contains("cyan") || t.contains("бирюз")) return 0x00ACC1;
        }

        // Приоритет 3: Название зоны содержит цветовой маркер
        if (name.contains("red") || name.contains("красн")) return 0xE53935;
        if (name.contains("blue") || name.contains("син")) return 0x1E88E5;
        if (name.contains("green") || name.contains("зелен")) return 0x43A047;
        if (name.contains("yellow") || name.contains("желт")) return 0xFDD835;
        if (name.contains("purple") || name.contains("фиолет")) return 0x8E24AA;
        if (name.contains("orange") || name.contains("оранж")) return 0xFB8C00;
        if (name.contains("cyan") || name.contains("бирюз")) return 0x00ACC1;

        // Regions with no recognised colour word are drawn white.
        return 0xFFFFFF; // Белый / Ничего
    }
}
