/*
 * Draws a panel at the right edge of the screen that lists every CAPTURE region in name order,
 * with the owner's color, capture progress and per-team player counts for each row. render first
 * checks the open screen, the game state, that the player and level exist, and the configured
 * display mode. It then measures every row to size the panel and stores the height in lastHeight.
 * Finally it draws inside a pushed pose that cancels the GUI scale and applies a whole-number
 * scale taken from the window height. Measuring and drawing both read the same ClientCaptureData
 * entry for each region, so the status cases in the two passes must stay in step.
 */
package fun.velrivio.ciricbattle.client;

import fun.velrivio.ciricbattle.client.ui.core.Render2DHelper;
import fun.velrivio.ciricbattle.common.region.Region;
import fun.velrivio.ciricbattle.common.region.RegionType;
import fun.velrivio.ciricbattle.common.util.TeamTranslationHelper;
import fun.velrivio.ciricbattle.network.PacketSyncCaptures;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;

@SuppressWarnings("null")
public class ClientRegionListHUD implements LayeredDraw.Layer {

    public static final ClientRegionListHUD INSTANCE = new ClientRegionListHUD();
    
    /**
     * Panel height in scaled logical pixels from the last frame that got past every early return;
     * hidden frames leave the old value in place.
     */
    public static int lastHeight = 0;

    @Override
    public void render(GuiGraphics guiGraphics, DeltaTracker deltaTracker) {
        // Не рисовать поверх открытого магазина
        if (net.minecraft.client.Minecraft.getInstance().screen instanceof ShopScreen) return;
        
        // Nothing is drawn unless the client thinks a game is running.
        if (!fun.velrivio.ciricbattle.client.ClientTeamData.isGameActive()) return;

        var mc = net.minecraft.client.Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return;

        ClientConfig.TerritoryDisplayMode mode = ClientConfig.INSTANCE.territoryDisplayMode.get();
        boolean shouldRender = false;

        // PERMANENT always shows the panel, TOGGLE follows a flag in ClientEventHandler, and HOLD
        // shows it only while the player-list key is down; a mode with no case leaves shouldRender
        // false.
        switch (mode) {
            case PERMANENT -> shouldRender = true;
            case TOGGLE -> shouldRender = ClientEventHandler.showTerritoriesToggle;
            case HOLD -> shouldRender = mc.options.keyPlayerList.isDown();
        }

        if (!shouldRender) return;

        // Собираем регионы для отрисовки (только обычные CAPTURE)
        List<Region> regions = ClientShopData.getRegions().stream()
            .filter(r -> r.getType() == RegionType.CAPTURE)
            .sorted(java.util.Comparator.comparing(Region::getName))
            .collect(Collectors.toList());

        // With no capture regions the method returns before lastHeight is updated.
        if (regions.isEmpty()) return;

        // Параметры стиля (выровнены под ClientRegionHUD)
        int bgColor = 0xD9000000;
        int titleColor = 0xFFFFD700; // Gold title
        int textColor = 0xFFE0E0E0;
        
        int accentWidth = 3;
        int paddingH = 6;
        int paddingV = 6;
        int rowGap = 2;
        // One font line plus 3 pixels, which leaves room for the row fill that starts one pixel
        // above the text.
        int rowHeight = mc.font.lineHeight + 3;

        // 1. Вычисляем максимальную ширину строк
        net.minecraft.network.chat.Component title = net.minecraft.network.chat.Component.literal("Территории");
        int titleWidth = mc.font.width(title);
        int maxRowWidth = titleWidth;

        for (Region r : regions) {
            String name = r.getName();
            // The extra 24 pixels leave room for the owner stripe and the gaps around the name.
            int w = mc.font.width(name) + 24; // запас под полоску и отступы

             // Вычисляем ширину того, что будет справа, если идет захват
            PacketSyncCaptures.SyncInfo info = ClientCaptureData.activeCaptures.get(name);
            if (info != null) {
                 int statusW = 0;
                 boolean hasPlayers = info.blueCount > 0 || info.redCount > 0 || info.attackers > 0 || info.defenders > 0;
                 
                 // Определяем, что именно будет показано в статусе
                 boolean hasProgress = info.progress > 0.0f;
                 boolean isContested = info.isContested;

                 // Width is measured with fixed sample text ("100%", "9:9") instead of the live
                 // values, so the panel stays the same width while progress climbs; the sample
                 // counts are sized for single-digit numbers.
                 if (isContested && hasProgress) {
                     statusW += mc.font.width(" 100% (!)");
                 } else if (isContested) {
                     statusW += mc.font.width(" (!)");
                 } else if (hasProgress || (info.team != null && hasPlayers)) {
                     statusW += mc.font.width(" 100%");
                 }

                 // Room for the counts is reserved only when some player number is above zero,
                 // which matches the condition for drawing them after they are derived.
                 if (hasPlayers) {
                     statusW += mc.font.width("  9:9");
                 }

                 w += statusW;
            }
            if (w > maxRowWidth) maxRowWidth = w;
        }

        // Worked example, assuming a font line height of 9 and three regions: rowHeight is 12,
        // bodyHeight is 3*12+2*2=40, headerHeight is 13, and totalHeight is 6+13+2+40+6=67.
        int contentWidth = maxRowWidth + accentWidth + paddingH * 2; // компактный контент
        int headerHeight = mc.font.lineHeight + 4;
        int bodyHeight = (regions.size() * rowHeight) + (regions.size() - 1) * rowGap;
        int totalHeight = paddingV + headerHeight + 2 + bodyHeight + paddingV;
        
        lastHeight = totalHeight;

        // ── ПРАВИЛЬНОЕ ПОЗИЦИОНИРОВАНИЕ ──────────────────────────────────────────
        float guiScale = (float) mc.getWindow().getGuiScale(); 
        float windowWidth = mc.getWindow().getScreenWidth();
        float windowHeight = mc.getWindow().getScreenHeight();
        
        // Одинаковый расчет масштаба с ClientRegionHUD
        float rawScale = windowHeight / 540.0f;
        // Window heights are rounded to a whole scale of at least 1: 1080 px gives 2, 1500 px
        // gives round(2.78)=3, and 400 px gives round(0.74)=0, which is raised to 1.
        float targetScale = Math.max(1.0f, Math.round(rawScale));

        guiGraphics.pose().pushPose();
        try {
            // The first scale cancels the game's GUI scale so one unit equals one window pixel,
            // and the second applies targetScale; a 1920-wide window at scale 2 therefore gives a
            // logicalWidth of 960.
            guiGraphics.pose().scale(1.0f / guiScale, 1.0f / guiScale, 1.0f);
            guiGraphics.pose().scale(targetScale, targetScale, 1.0f);

            float logicalWidth = windowWidth / targetScale;
            // Привязываем к правой стороне
            int x = (int)(logicalWidth - contentWidth - 10); // Отступ немного меньше (10 вместо 15)
            // Continuing the example, 1080/2=540 logical pixels high with a 67-pixel panel gives
            // y=(540-67)/2=236.
            int y = (int)((windowHeight / targetScale - totalHeight) / 2.0f); // Centered vertically

            // Тень
            float radius = 5.0f; 
            Render2DHelper.drawDropShadow(guiGraphics, x, y, contentWidth, totalHeight, radius, 8, 0x80000000);
            
            // Фон (Standard Dark Menu Style)
            int bg = 0xEA0D111A;
            Render2DHelper.drawRoundedRect(guiGraphics, x, y, contentWidth, totalHeight, radius, bg);
            
            // Рамка
            Render2DHelper.drawRoundedBorder(guiGraphics, x, y, contentWidth, totalHeight, radius, 1.0f, 0xFF273449);

            // Заголовок (по центру)
            int titleX = x + (contentWidth - titleWidth) / 2;
            guiGraphics.drawString(mc.font, title, titleX, y + paddingV, titleColor, false);

            // Разделитель
            int divY = y + paddingV + headerHeight;
            // A one-pixel divider under the title, inset 6 pixels from each side and drawn in
            // faint white.
            guiGraphics.fill(x + 6, divY, x + contentWidth - 6, divY + 1, 0x25FFFFFF);

            int currentY = divY + 4;

            for (Region r : regions) {
                String name = r.getName();
                String owner = r.getOwnerTeam();
                
                // Цвет команды-владельца
                int teamColor = TeamTranslationHelper.getTeamColorInt(owner, mc.level);

                String myTeam = mc.player.getTeam() != null ? mc.player.getTeam().getName() : "";
                
                PacketSyncCaptures.SyncInfo info = ClientCaptureData.activeCaptures.get(name);

                String statusStr = null;
                int nameColor = teamColor;
                int statusColor = 0xFFCCCCCC; 

                if (info != null) {
                    String attacker = info.team;
                    int atkColor = attacker != null ? TeamTranslationHelper.getTeamColorInt(attacker, mc.level) : 0xFFCCCCCC;

                    // Status text by case: contested shows the percent plus "(!)", or just "(!)"
                    // at zero progress, in orange; uncontested progress shows the percent in the
                    // attacker's color; an attacker with players present shows "0%"; any other
                    // case shows no status. For example, progress 0.456 gives "45%".
                    if (info.isContested) {
                        if (info.progress > 0) {
                            statusStr = (int)(info.progress * 100) + "% (!)";
                        } else {
                            statusStr = "(!)";
                        }
                        statusColor = 0xFFFBBF24; // Оранжевый
                    } else if (info.progress > 0) {
                        statusStr = (int)(info.progress * 100) + "%";
                        statusColor = atkColor;
                    } else if (attacker != null && (info.blueCount > 0 || info.redCount > 0 || info.attackers > 0)) {
                        statusStr = "0%";
                        statusColor = atkColor;
                    }
                }

                // ── ДИЗАЙН СТРОКИ ──────────────────────────────────────────
                int rowX = x + paddingH;
                int rowW = contentWidth - paddingH * 2;

                // Цвет заполнения строки: цвет атакующей команды, при споре — оранжевый
                int activeColor = statusColor;
                // Here the capturing team's color wins over the contested orange, so the row fill
                // can differ in color from the orange status text.
                if (info != null && info.team != null) {
                    activeColor = TeamTranslationHelper.getTeamColorInt(info.team, mc.level);
                } else if (info != null && info.isContested) {
                    activeColor = 0xFFFBBF24;
                }
                
                // Определяем, является ли эта полоса активным кап-статусом (на основе той же логики, что и ClientRegionHUD)
                boolean isActivelyCapturing = info != null && (info.progress > 0 || info.isContested || info.team != null && (info.blueCount > 0 || info.redCount > 0 || info.attackers > 0));

                // Если регион захватывается, заполним фон строки цветом атакера
                if (isActivelyCapturing) {
                    // Progress is clamped to 0..1 for the fill, and any nonzero fill is made at
                    // least 2 pixels wide; with rowW 100 and progress 0.004, round(0.4)=0 becomes
                    // 2.
                    float prog = Math.min(1.0f, Math.max(0.0f, info.progress));
                    int fillW = Math.round(rowW * prog);
                    if (prog > 0 && fillW < 2) fillW = 2;
                    
                    guiGraphics.fill(rowX, currentY - 1, rowX + rowW, currentY + rowHeight - 1, 0x22000000); // Фантомный трек
                    
                    if (fillW > 0) {
                        // Keeps the active color's RGB and replaces its alpha with 0x35 so the row
                        // text stays readable over the fill.
                        int fillColor = 0x35000000 | (activeColor & 0x00FFFFFF); // Полупрозрачное заполнение
                        guiGraphics.fill(rowX, currentY - 1, rowX + fillW, currentY + rowHeight - 1, fillColor);
                    }
                }

                int stickW = 2;
                int stickInset = 2;
                // Полоска цвета владельца слева от названия
                Render2DHelper.drawRoundedRect(guiGraphics, rowX, currentY - 1 + stickInset, stickW, rowHeight - 2 - stickInset*2 + 2, 1.0f, teamColor);

                // Имя
                int nameX = rowX + accentWidth + 4;
                guiGraphics.drawString(mc.font, name, nameX, currentY, nameColor, false);

                // Счётчики игроков и прогресс
                int rightX = x + contentWidth - paddingH;
                
                int blueCount = info != null ? info.blueCount : 0;
                int redCount = info != null ? info.redCount : 0;

                // Если нет раздельных счётчиков команд, выводим их из атакующих/защитников
                if (info != null && blueCount == 0 && redCount == 0 && (info.attackers > 0 || info.defenders > 0)) {
                     if (owner != null) {
                         if (TeamTranslationHelper.isTeamBlue(owner, mc.level)) {
                             blueCount = info.defenders;
                             redCount = info.attackers;
                         } else {
                             redCount = info.defenders;
                             blueCount = info.attackers;
                         }
                     } else if (info.team != null) {
                         if (TeamTranslationHelper.isTeamBlue(info.team, mc.level)) {
                             blueCount = info.attackers;
                             redCount = info.defenders;
                         } else {
                             redCount = info.attackers;
                             blueCount = info.defenders;
                         }
                     }
                }

                if (blueCount > 0 || redCount > 0) {
                    String sB = String.valueOf(blueCount);
                    String sColon = ":";
                    String sR = String.valueOf(redCount);
                    
                    int sBW = mc.font.width(sB);
                    int sCW = mc.font.width(sColon);
                    int sRW = mc.font.width(sR);
                    
                    int totalPartW = sBW + sCW + sRW;
                    // The counts are right-aligned to the panel's inner edge, and rightX then
                    // moves 4 pixels past their left edge so the status text sits to their left.
                    int startPartX = rightX - totalPartW;
                    
                    guiGraphics.drawString(mc.font, sB, startPartX, currentY, 0xFF38BDF8, false); // Blue
                    guiGraphics.drawString(mc.font, sColon, startPartX + sBW, currentY, 0xFF888888, false); // Grey
                    guiGraphics.drawString(mc.font, sR, startPartX + sBW + sCW, currentY, 0xFFF87171, false); // Red
                    
                    rightX = startPartX - 4; // Отступ перед статусом
                }

                if (statusStr != null) {
                    int statusWidth = mc.font.width(statusStr);
                    // The status is right-aligned against rightX, which is the panel edge when no
                    // counts were drawn.
                    int statusX = rightX - statusWidth;
                    guiGraphics.drawString(mc.font, statusStr, statusX, currentY, statusColor, false);
                }

                // The next row starts rowHeight plus rowGap lower, which matches the bodyHeight
                // sum used to size the panel.
                currentY += rowHeight + rowGap;
            }
        } finally {
            // The finally block keeps the push and pop balanced even if a draw call throws, so
            // later layers do not inherit this scale.
            guiGraphics.flush();
            guiGraphics.pose().popPose();
        }
    }
}
