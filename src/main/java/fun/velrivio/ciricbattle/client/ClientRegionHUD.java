package fun.velrivio.ciricbattle.client;

import fun.velrivio.ciricbattle.client.ui.core.Render2DHelper;
import fun.velrivio.ciricbattle.common.region.Region;
import fun.velrivio.ciricbattle.common.region.RegionType;
import fun.velrivio.ciricbattle.common.util.TeamTranslationHelper;
import fun.velrivio.ciricbattle.network.PacketSyncCaptures;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.world.entity.player.Player;

/**
 * HUD layer that draws an info panel for the region the local player is in. It keeps no state of
 * its own, so the single INSTANCE can be shared.
 */
public class ClientRegionHUD implements LayeredDraw.Layer {
    
    public static final ClientRegionHUD INSTANCE = new ClientRegionHUD();

    /**
     * Three tests, from strict to loose: the player's position is inside the region, the player's
     * box overlaps the bounds, or the position is inside the bounds stretched 1.5 blocks up and
     * down. The first test that passes decides. A null region, or one with no bounds, never
     * matches.
     */
    private static boolean isPlayerInRegion(Region r, Player player) {
        if (r == null || r.getBounds() == null) {
            return false;
        }

        // Player AABB
        var playerBB = player.getBoundingBox();
        
        // 1. Strict BlockPos check (Center check)
        if (r.contains(player.getX(), player.getY(), player.getZ())) {
            return true;
        }
        
        // 2. Bounds check (Partial check)
        if (r.getBounds().intersects(playerBB)) {
            return true;
        }
        
        // 3. Loose Y-check: region AABB expanded vertically
        if (r.getBounds().inflate(0, 1.5, 0).contains(player.getX(), player.getY(), player.getZ())) {
            return true;
        }
        
        return false;
    }

    @Override
    @SuppressWarnings("null")
    public void render(GuiGraphics guiGraphics, DeltaTracker deltaTracker) {
        // Если скрыт интерфейс или открыт экран магазина, не рисуем HUD позиции
        if (net.minecraft.client.Minecraft.getInstance().options.hideGui) return;
        if (net.minecraft.client.Minecraft.getInstance().screen instanceof ShopScreen) return;

        var mc = net.minecraft.client.Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return;

        // 1. Определение региона
        Region currentRegion = null;
        // The first matching region in list order wins, so overlapping regions are resolved by the
        // order of ClientShopData.getRegions().
        for (Region r : ClientShopData.getRegions()) {
            if (isPlayerInRegion(r, mc.player)) {
                currentRegion = r;
                break;
            }
        }
        
        // Outside every region the whole panel is skipped.
        if (currentRegion == null) return;

        // 2. Подготовка данных
        String regionName = currentRegion.getName();
        String owner = currentRegion.getOwnerTeam();
        int color = 0xFFFFFFFF;
        boolean showOwner = true;
        RegionType type = currentRegion.getType();
        
        // MINE and SAFE use fixed colours and never show an owner line. Other types take the
        // owner's team colour, or stay white when unowned.
        if (type == RegionType.MINE) {
            color = 0xFFFFD700; // Gold
            showOwner = false;
        } else if (type == RegionType.SAFE) {
            color = 0xFF4CAF50; // Green
            showOwner = false; // Safe zones don't have owners
        } else {
            // Если валидно получили цвет
            if (owner != null) color = TeamTranslationHelper.getTeamColorInt(owner, mc.level);
        }

        String ownerNameDisplay = null;
        if (showOwner) {
             // An ownership type with no owner still gets an owner line, using this placeholder.
             ownerNameDisplay = "Ничья";
            if (owner != null) {
                ownerNameDisplay = TeamTranslationHelper.getTeamDisplayName(owner, mc.level.getScoreboard());
            }
        }
        
        // Отображаемое название типа зоны
        String typeDisplayName = type.getDisplayName(); 
        
        // Base regions show only their type, without the region name.
        String nameToDisplay = regionName;
        // For BASE regions a null name also removes the title line from the layout below.
        if (type == RegionType.BASE) {
            nameToDisplay = null;
        }

        // 3. Расчет размеров и окно
        float guiScale = (float) mc.getWindow().getGuiScale(); 
        
        // These are physical window pixels, not GUI-scaled units. Everything inside the pose below
        // is laid out in physical pixels divided by targetScale.
        float windowWidth = mc.getWindow().getScreenWidth();
        float windowHeight = mc.getWindow().getScreenHeight();
        
        // Пересчитываем масштаб UI на основе разрешения. Если экран высокий (> 540px),
        // масштабируем интерфейс, чтобы он не выглядел микроскопическим.
        float rawScale = windowHeight / 540.0f;
        // Округляем масштаб до целого, чтобы пиксельная графика (шрифты и тени) 
        // не искажалась дробными значениями (например, 2.78x). Минимум 1.0.
        float targetScale = Math.max(1.0f, Math.round(rawScale));
        
        // Example: a window 1080 px high gives rawScale 2.0 and targetScale 2. At 1500 px, 2.78
        // rounds to 3. At 700 px, 1.30 rounds to 1. After both scalings, one layout unit is
        // targetScale hardware pixels, whatever the user's GUI scale setting.
        guiGraphics.pose().pushPose();
        try {
            // This renders exactly 1 GUI pixel = 1 hardware pixel
            // We MUST scale by 1/guiScale to counteract the "auto-scale" of the entire GUI system
            guiGraphics.pose().scale(1.0f / guiScale, 1.0f / guiScale, 1.0f);
            
            // Apply our calculated scale
            guiGraphics.pose().scale(targetScale, targetScale, 1.0f);

            // New Logical Width for math
            float logicalWidth = windowWidth / targetScale;

            // logicalWidth is in the same scaled units as the pose, so the right-edge anchoring
            // lands at the true screen edge.
            renderRegionHUD(guiGraphics, currentRegion, typeDisplayName, nameToDisplay, color, mc, ownerNameDisplay, logicalWidth);
        } finally {
            // Flush before popPose so batched geometry is drawn with the scaled pose. The finally
            // block keeps the pose stack balanced if drawing throws.
            guiGraphics.flush();
            guiGraphics.pose().popPose();
        }
    }

    @SuppressWarnings("null")
    private void renderRegionHUD(GuiGraphics graphics, Region currentRegion, String typeName, String regionName, int color, net.minecraft.client.Minecraft mc, String ownerName, float logicalWidth) {
        // 4. Новый стиль рендера
        
        // Данные по захвату
        boolean isCapture = currentRegion.getType() == RegionType.CAPTURE;
        // Capture sync data is keyed by region name and only looked up for CAPTURE regions.
        PacketSyncCaptures.SyncInfo captureInfo = isCapture ? ClientCaptureData.activeCaptures.get(currentRegion.getName()) : null;
        
        String owner = currentRegion.getOwnerTeam();
        float progress = 0.0f;
        boolean isContested = false;
        String capturingTeam = null;
        int blueCount = 0;
        int redCount = 0;

        final int colorBlue = 0xFF38BDF8; // Blue
        final int colorRed = 0xFFF87171;  // Red
        final int colorContested = 0xFFFBBF24; // Orange/Gold
        final int colorNeutral = 0xFF94A3B8; // Gray

        // Цвет заполнения по умолчанию (цвет региона)
        int barFillColor = color;

        // Логика отрисовки статуса захвата
        if (isCapture) {
            if (captureInfo != null) {
                progress = captureInfo.progress;
                isContested = captureInfo.isContested;
                capturingTeam = captureInfo.team;
                blueCount = captureInfo.blueCount;
                redCount = captureInfo.redCount;

                // When the server sends no per-team counts but does send attacker/defender counts,
                // these are mapped onto blue/red. Defenders belong to the owner. With no owner,
                // the capturing team is the attacker. Any team that is not blue counts as red.
                if (blueCount == 0 && redCount == 0 && (captureInfo.attackers > 0 || captureInfo.defenders > 0)) {
                    if (owner != null) {
                        // Если есть владелец
                        if (TeamTranslationHelper.isTeamBlue(owner, mc.level)) {
                            blueCount = captureInfo.defenders;
                            redCount = captureInfo.attackers;
                        } else {
                            redCount = captureInfo.defenders;
                            blueCount = captureInfo.attackers;
                        }
                    } else if (capturingTeam != null) {
                        // Если нет владельца, но есть атакующий
                        if (TeamTranslationHelper.isTeamBlue(capturingTeam, mc.level)) {
                            blueCount = captureInfo.attackers;
                            redCount = captureInfo.defenders;
                        } else {
                            redCount = captureInfo.attackers;
                            blueCount = captureInfo.defenders;
                        }
                    }
                }
            } else if (owner != null) {
                // With no sync entry but an owner, the bar shows as fully held.
                progress = 1.0f; // Полностью под владельцем
            }
            
            // Определяем цвет заполнения в зависимости от того, кто сейчас превалирует
            if (capturingTeam != null) {
                if (TeamTranslationHelper.isTeamBlue(capturingTeam, mc.level)) {
                    barFillColor = colorBlue;
                } else {
                    barFillColor = colorRed;
                }
                if (isContested) {
                    barFillColor = colorContested;
                }
            } else if (owner != null) {
                if (TeamTranslationHelper.isTeamBlue(owner, mc.level)) {
                    barFillColor = colorBlue;
                } else {
                    barFillColor = colorRed;
                }
            } else {
                barFillColor = colorNeutral; // Никто не владеет
            }
        }

        // Компоновка текста
        net.minecraft.network.chat.Component typeComp = net.minecraft.network.chat.Component.literal(typeName);
        net.minecraft.network.chat.Component titleComp = regionName != null ? net.minecraft.network.chat.Component.literal(regionName) : null;
        net.minecraft.network.chat.Component subComp = ownerName != null ? net.minecraft.network.chat.Component.literal("Владелец: " + ownerName) : null;

        int typeW = mc.font.width(typeComp);
        int titleW = titleComp != null ? mc.font.width(titleComp) : 0;
        int subW = subComp != null ? mc.font.width(subComp) : 0;
        int maxW = Math.max(typeW, Math.max(titleW, subW));

        // Подготовка отдельных частей захвата (для цветовой разметки и выравнивания)
        String labelPlayers = "Игроки: ";
        int labelPlayersW = mc.font.width(labelPlayers);
        String sBlue = String.valueOf(blueCount);
        int blueW = mc.font.width(sBlue);
        String sVs = " vs ";
        int vsW = mc.font.width(sVs);
        String sRed = String.valueOf(redCount);
        int redW = mc.font.width(sRed);
        String sWarn = isContested ? " (!)" : "";
        int warnW = isContested ? mc.font.width(sWarn) : 0;

        // Проверка, активно ли идет захват в этом регионе прямо сейчас (есть ли прогресс, спор или силы)
        boolean isActivelyCapturing = isCapture && (capturingTeam != null || (captureInfo != null && (captureInfo.progress > 0 || captureInfo.attackers > 0)) || isContested);

        // Вычисляем процент заполнения
        float clampedProgress = Math.min(1.0f, Math.max(0.0f, progress));
        // Progress is clamped to 0..1 before display, and the int cast truncates: 0.456 shows as
        // "(45%)".
        String sProg = isActivelyCapturing ? " (" + (int)(clampedProgress * 100) + "%)" : "";
        int progW = isCapture ? mc.font.width(sProg) : 0;

        // Обновляем максимум ширины, до расчета геометрии (вся строка "Игроки: 2 vs 3 (10%) (!)")
        if (isCapture) {
            // The players line is included in maxW so the panel is wide enough for its longest
            // possible line.
            int playersLineW = labelPlayersW + blueW + vsW + redW + progW + warnW;
            maxW = Math.max(maxW, playersLineW);
        }

        int paddingH = 8;
        int paddingV = 6;
        int lineGap = 3;
        int accentW = 3;
        // Example: maxW 100 gives 100 + 16 + 3 + 6 = 125 units.
        int contentW = maxW + paddingH * 2 + accentW + 6; // +6 для gap между акцентом и текстом
        
        int lines = 1;
        if (titleComp != null) lines++;
        if (subComp != null) lines++;
        if (isCapture) lines++; // строка игроков / процентов

        // Must count the same lines the text section draws. Example: 4 lines with lineHeight 9
        // gives 36 + 3*3 + 12 = 57.
        int contentH = lines * mc.font.lineHeight + (lines - 1) * lineGap + paddingV * 2;
        
        // ── ПРАВИЛЬНОЕ ПОЗИЦИОНИРОВАНИЕ ──────────────────────────────────────────
        int x = (int)(logicalWidth - contentW - 15);
        // Anchored 15 units from the top-right corner of the scaled space.
        int y = 15;
        // ────────────────────────────────────────────────────────────────────────

        // ── СТИЛЬ МАГАЗИНА ───────────────────────────────────────────────────────
        // Общий фон (полупрозрачный)
        int bgColor = 0xEA0D111A; 
        float radius = 5.0f; 

        // Тень
        Render2DHelper.drawDropShadow(graphics, x, y, contentW, contentH, radius, 8, 0x80000000);
        
        // Фон
        Render2DHelper.drawRoundedRect(graphics, x, y, contentW, contentH, radius, bgColor);

        // Внутренний индикатор заполнения плашки захвата (будет принимать цвет атакующего)
        if (isActivelyCapturing && clampedProgress > 0.0f) {
            // At least 4 units wide so a small non-zero progress is still visible.
            int fillPlateW = Math.max(4, Math.round(contentW * clampedProgress));
            // Keeps the RGB of barFillColor and replaces its alpha with 0x28 for a faint tint.
            int plateFillColor = (0x28 << 24) | (barFillColor & 0x00FFFFFF);
            Render2DHelper.drawRoundedRect(graphics, x, y, fillPlateW, contentH, radius, plateFillColor);
        }

        // Рамка (Neutral Gray / Border Color)
        Render2DHelper.drawRoundedBorder(graphics, x, y, contentW, contentH, radius, 1.0f, 0xFF273449);

        // ── АКЦЕНТНЫЙ СТОЛБЕЦ СЛЕВА ──────────────────────────────────────────────
        int barX = x + 3;
        int barY = y + 4;
        int barH = contentH - 8;
        
        if (!isCapture) {
            // Обычный регион: цвет владельца на весь столбец
            Render2DHelper.drawRoundedRect(graphics, barX, barY, accentW, barH, 1.5f, color);
        } else {
            // Регион захвата: Трек (полупрозрачный цвет) + заполнение прогрессом цветом атакующего

            
            // Трек — цвет владельца приглушённый (если он есть), иначе дефолтный неактивный цвет
            int trackColor = 0xFF232D3F;
            if (owner != null) {
                // The owner colour with alpha 0x55 serves as a muted track behind the fill.
                trackColor = (color & 0x00FFFFFF) | 0x55000000;
            }
            Render2DHelper.drawRoundedRect(graphics, barX, barY, accentW, barH, 1.5f, trackColor);

            // Заполнение — снизу вверх, цветом атакующей команды
            // Важно: рисуем цвет заполнения ТОЛЬКО если процесс активно идет или оспаривается.
            if (isActivelyCapturing) {
                int fillH = Math.round(barH * clampedProgress);
                // Non-zero progress gets at least 3 units. The fill grows upward from the bar's
                // bottom. Example: barH 49 and progress 0.5 give fillH 25 (24.5 rounded), so fillY
                // = barY + 24.
                if (clampedProgress > 0 && fillH < 3) fillH = 3;
                if (fillH > 0) {
                    int fillY = barY + barH - fillH;
                    Render2DHelper.drawRoundedRect(graphics, barX, fillY, accentW, fillH, 1.5f, barFillColor);
                }
            } else if (owner != null) {
                // Если захват не идет, столбец заполняется цветом владельца
                Render2DHelper.drawRoundedRect(graphics, barX, barY, accentW, barH, 1.5f, color);
            }
        }

        // ── ТЕКСТ ────────────────────────────────────────────────────────────────
        int textX = barX + accentW + paddingH;
        int curY = y + paddingV;

        // Each drawn line advances curY by lineHeight + lineGap. Lines drawn here must match the
        // count used for contentH.
        if (titleComp == null) {
            // Если нет кастомного имени, тип пишем как главный (Белый)
            graphics.drawString(mc.font, typeComp, textX, curY, 0xFFFFFFFF, false);
            curY += mc.font.lineHeight + lineGap;
        } else {
            // Если есть кастомное имя: Тип пишем серым, сам Title белым
            graphics.drawString(mc.font, typeComp, textX, curY, 0xFFAAAAAA, false);
            curY += mc.font.lineHeight + lineGap;
            
            graphics.drawString(mc.font, titleComp, textX, curY, 0xFFFFFFFF, false);
            curY += mc.font.lineHeight + lineGap;
        }

        if (subComp != null) {
            // Владелец зоны пишем тоже цветом команды владельца
            graphics.drawString(mc.font, subComp, textX, curY, color, false);
            curY += mc.font.lineHeight + lineGap;
        }

        // Segments are placed left to right using the widths measured above, so this line matches
        // the width counted into maxW.
        if (isCapture) {
            // Рисуем составную строку: "Игроки: " (серый), "2" (синий), " vs " (серый), "3" (красный), " (10%)" (цвет заполнения), " (!)" (оранжевый)
            // Игроки: 2 (B) vs 3 (R) (50%) (!)
            int px = textX;
            graphics.drawString(mc.font, labelPlayers, px, curY, 0xFFAAAAAA, false); // "Игроки: "
            px += labelPlayersW;
            
            graphics.drawString(mc.font, sBlue, px, curY, colorBlue, false); // Blue team count
            px += blueW;
            
            graphics.drawString(mc.font, sVs, px, curY, 0xFF666666, false); // " vs "
            px += vsW;
            
            graphics.drawString(mc.font, sRed, px, curY, colorRed, false); // Red team count
            px += redW;

            // sProg is drawn only while a capture is active, which matches the inactive case where
            // sProg holds no text.
            if (isActivelyCapturing) {
                // Процент заполнения цветом атакующего (если спор есть, цветом спора)
                graphics.drawString(mc.font, sProg, px, curY, barFillColor, false);
                px += progW;
            }

            if (isContested) {
                // Пульсации для мигания/(!) - переливается между желтым и красным
                int warnColor = (System.currentTimeMillis() / 250) % 2 == 0 ? colorContested : 0xFFFF5555;
                graphics.drawString(mc.font, sWarn, px, curY, warnColor, false);
            }
        }
    }
}
