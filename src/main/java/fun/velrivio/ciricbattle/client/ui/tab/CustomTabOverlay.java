/*
 * Draws a match scoreboard over the HUD while the player-list key is held, unless the feature is
 * turned off, the GUI is hidden or the match-end screen is open. Rows come from
 * ClientMatchStatsData, split into blue, red and all other players. If all three lists are empty,
 * rows are built from the connection's online player list instead. render sizes the panel from the
 * row counts and cuts it to the screen height. It then draws the team blocks through
 * renderTeamBlock, each call returning the Y where the next block starts. Last comes a footer with
 * the local player's rank and the online count.
 */
package fun.velrivio.ciricbattle.client.ui.tab;

import fun.velrivio.ciricbattle.client.ClientConfig;
import fun.velrivio.ciricbattle.client.stats.ClientMatchStatsData;
import fun.velrivio.ciricbattle.client.ui.core.Render2DHelper;
import fun.velrivio.ciricbattle.common.stats.PlayerMatchStats;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;

/**
 * Кастомный оверлей TAB.
 * Показывается при удержании TAB. Читает данные из ClientMatchStatsData.
 * Группирует игроков по командам.
 */
public class CustomTabOverlay implements LayeredDraw.Layer {

    /**
     * Shared instance that is registered as the layer; it holds no per-frame state, since every
     * layout value is recomputed inside render.
     */
    public static final CustomTabOverlay INSTANCE = new CustomTabOverlay();

    // Палитра
    private static final int BG_COLOR = 0xEE0B0F19;
    private static final int BORDER_COLOR = 0x40384560;
    /**
     * Colors are ARGB; this one is white at low alpha, so it only lightens the dark background
     * behind the table header.
     */
    private static final int HEADER_BG = 0x22FFFFFF;
    private static final int TEXT_MUTED = 0xFF94A3B8;
    private static final int TEXT_WHITE = 0xFFF1F5F9;
    private static final int ACCENT_GOLD = 0xFFF59E0B;
    private static final int ACCENT_BLUE = 0xFF3B82F6;
    private static final int ACCENT_RED = 0xFFEF4444;

    /**
     * Проверяет, включён ли кастомный TAB.
     */
    public static boolean isEnabled() {
        // Falls back to true when the config or its entry is not available, so the overlay is on
        // by default.
        if (ClientConfig.INSTANCE != null
                && ClientConfig.INSTANCE.customTabEnabled != null) {
            return ClientConfig.INSTANCE.customTabEnabled.get();
        }
        return true;
    }

    /**
     * Переключить функцию и сохранить конфиг.
     */
    public static boolean toggle() {
        // Only flips and saves the value when the config entry exists; otherwise nothing changes
        // and true is returned, matching the isEnabled default.
        if (ClientConfig.INSTANCE != null
                && ClientConfig.INSTANCE.customTabEnabled != null) {
            boolean current = ClientConfig.INSTANCE.customTabEnabled.get();
            ClientConfig.INSTANCE.customTabEnabled.set(!current);
            // Saves right away so the new value is written to the config file and not only held in
            // memory.
            ClientConfig.SPEC.save();
            return !current;
        }
        return true;
    }

    @Override
    public void render(GuiGraphics guiGraphics, DeltaTracker deltaTracker) {
        if (!isEnabled())
            return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.options.hideGui)
            return;

        // Рендерим только когда TAB зажат
        if (!mc.options.keyPlayerList.isDown())
            return;

        // Не показываем поверх экрана окончания матча
        if (mc.screen != null && mc.screen.getClass().getSimpleName().equals("MatchEndScreen")) {
            // The match-end check compares only the simple class name, so any open screen whose
            // class is named MatchEndScreen suppresses the overlay.
            return;
        }

        Font font = mc.font;
        // Width is capped at 560 and leaves 10px on each side: a GUI 480 wide gives overlayWidth
        // 460 and startX 10.
        int guiWidth = guiGraphics.guiWidth();
        int guiHeight = guiGraphics.guiHeight();

        // ─── Конфиг ───
        int overlayWidth = Math.min(560, guiWidth - 20);

        // ─── Данные ───
        int startX = (guiWidth - overlayWidth) / 2;

        // Get match stats
        List<PlayerMatchStats> blueStats = new ArrayList<>(ClientMatchStatsData.INSTANCE.getTeamStats("blue"));
        // Each list is copied into an ArrayList so the fallback below can add to it without
        // touching the data held by ClientMatchStatsData.
        List<PlayerMatchStats> redStats = new ArrayList<>(ClientMatchStatsData.INSTANCE.getTeamStats("red"));
        // Everyone whose team is neither blue nor red lands here.
        List<PlayerMatchStats> otherStats = new ArrayList<>(ClientMatchStatsData.INSTANCE.getOtherStats(Arrays.asList("blue", "red")));

        // The fallback runs only when no match stats exist at all. Team names match
        // case-insensitively, and a player with no team gets an empty name and goes to the other
        // group.
        if (blueStats.isEmpty() && redStats.isEmpty() && otherStats.isEmpty()) {
            // Fallback to vanilla player list
            if (mc.getConnection() != null) {
                for (PlayerInfo pInfo : mc.getConnection().getOnlinePlayers()) {
                    String tName = "";
                    if (pInfo.getTeam() != null) {
                        tName = pInfo.getTeam().getName();
                    }
                    // Fallback rows carry only id, nickname, team and ping; every other column
                    // shows whatever PlayerMatchStats starts with.
                    PlayerMatchStats fallback = new PlayerMatchStats(pInfo.getProfile().getId(), pInfo.getProfile().getName(), tName);
                    fallback.setPing(pInfo.getLatency());
                    if ("blue".equalsIgnoreCase(tName)) blueStats.add(fallback);
                    else if ("red".equalsIgnoreCase(tName)) redStats.add(fallback);
                    else otherStats.add(fallback);
                }
            }
        }

        // Layout constants
        int rowH = 15;
        int teamHeaderH = 16;
        int tableHeaderH = 16;
        int headerH = 34;
        int footerH = 18;

        int totalRows = blueStats.size() + redStats.size() + otherStats.size();
        // Counts the non-empty groups, each of which gets a team header. The value is forced to at
        // least 1 so the size formula always reserves one header.
        int teamSections = (blueStats.isEmpty() ? 0 : 1) + (redStats.isEmpty() ? 0 : 1) + (otherStats.isEmpty() ? 0 : 1);
        if (teamSections == 0) teamSections = 1;

        // Example: 3 blue and 2 red players give 34 + 16 + 2·16 + 5·15 + 18 + 10 = 185px.
        int totalH = headerH + tableHeaderH + (teamSections * teamHeaderH) + (totalRows * rowH) + footerH + 10;

        // Верхняя граница
        int startY = 16;

        // Обрезаем если выходит за экран
        int maxH = guiHeight - startY - 14;
        // maxH is guiHeight minus 30, so a 240-high GUI allows 210px. A taller panel is cut to
        // that height; rows below the cut are clipped, not shifted.
        boolean scrollable = totalH > maxH;
        if (scrollable) {
            totalH = maxH;
        }

        // ─── Drop shadow ───
        Render2DHelper.drawDropShadow(guiGraphics, startX, startY, overlayWidth, totalH, 8, 6, 0x60000000);

        // ─── Background ───
        Render2DHelper.drawRoundedRect(guiGraphics, startX, startY, overlayWidth, totalH, 6, BG_COLOR);
        // Shadow, fill and border are drawn in that order, so the border sits on top of the fill.
        Render2DHelper.drawRoundedBorder(guiGraphics, startX, startY, overlayWidth, totalH, 6, 1f, BORDER_COLOR);

        // ─── Header ───
        String subtitle = "СТАТИСТИКА МАТЧА";
        // Section signs are Minecraft formatting codes; here they make the title white and bold.
        guiGraphics.drawString(font, "§f§l" + subtitle, startX + 12, startY + 8, TEXT_WHITE, true);

        // ─── Колонки таблицы ───
        int colXPlayer = startX + 12;
        // All stat columns are placed relative to the right edge. At the full 560 width the player
        // column gets 12 to 220, and a narrower panel narrows only that column.
        int colXInfantry = startX + overlayWidth - 340;
        int colXVehicle = startX + overlayWidth - 295;
        int colXDeaths = startX + overlayWidth - 250;
        int colXKd = startX + overlayWidth - 210;
        int colXCaptures = startX + overlayWidth - 170;
        int colXVehDestroyed = startX + overlayWidth - 130;
        int colXScore = startX + overlayWidth - 88;
        int colXPing = startX + overlayWidth - 46;

        // ─── Table Header ───
        int tableHeaderY = startY + 22;
        Render2DHelper.drawRoundedRect(guiGraphics, startX + 6, tableHeaderY, overlayWidth - 12, tableHeaderH, 3, HEADER_BG);

        guiGraphics.drawString(font, "§7Игрок", colXPlayer, tableHeaderY + 4, TEXT_MUTED, false);
        // Each header is centered a fixed 19 to 21px right of its column X. The rows use the same
        // offsets, so values line up under their headers.
        drawCentered(guiGraphics, font, "§c⚔ Пех", colXInfantry + 21, tableHeaderY + 4);
        drawCentered(guiGraphics, font, "§e🚗 Тех", colXVehicle + 21, tableHeaderY + 4);
        drawCentered(guiGraphics, font, "§8💀 См", colXDeaths + 19, tableHeaderY + 4);
        drawCentered(guiGraphics, font, "§7К/Д", colXKd + 19, tableHeaderY + 4);
        drawCentered(guiGraphics, font, "§a🚩 Зах", colXCaptures + 19, tableHeaderY + 4);
        drawCentered(guiGraphics, font, "§6💥 Взор", colXVehDestroyed + 20, tableHeaderY + 4);
        drawCentered(guiGraphics, font, "§e★ Счёт", colXScore + 20, tableHeaderY + 4);
        drawCentered(guiGraphics, font, "§7Пинг", colXPing + 20, tableHeaderY + 4);

        // ─── Content Rows by Team ───
        int currentY = tableHeaderY + tableHeaderH + 4;
        // With no player entity the UUID is null, and no row is highlighted as local.
        UUID localUuid = mc.player != null ? mc.player.getUUID() : null;
        // Строки, не поместившиеся в обрезанную панель, не рисуем под футером
        if (scrollable) guiGraphics.enableScissor(startX, tableHeaderY + tableHeaderH, startX + overlayWidth, startY + totalH - footerH - 2);

        // Blocks are drawn in a fixed order: blue, then red, then others. Each call returns the Y
        // where the next block starts.
        if (!blueStats.isEmpty()) {
            currentY = renderTeamBlock(guiGraphics, font, "КОМАНДА СИНИХ", ACCENT_BLUE, blueStats, startX, currentY, overlayWidth, colXPlayer, colXInfantry, colXVehicle, colXDeaths, colXKd, colXCaptures, colXVehDestroyed, colXScore, colXPing, localUuid, rowH, teamHeaderH);
        }
        if (!redStats.isEmpty()) {
            currentY = renderTeamBlock(guiGraphics, font, "КОМАНДА КРАСНЫХ", ACCENT_RED, redStats, startX, currentY, overlayWidth, colXPlayer, colXInfantry, colXVehicle, colXDeaths, colXKd, colXCaptures, colXVehDestroyed, colXScore, colXPing, localUuid, rowH, teamHeaderH);
        }
        if (!otherStats.isEmpty()) {
            currentY = renderTeamBlock(guiGraphics, font, "ДРУГИЕ ИГРОКИ", 0xFF64748B, otherStats, startX, currentY, overlayWidth, colXPlayer, colXInfantry, colXVehicle, colXDeaths, colXKd, colXCaptures, colXVehDestroyed, colXScore, colXPing, localUuid, rowH, teamHeaderH);
        }
        // Clipping is turned off before the footer so the footer text is not cut. Every
        // enableScissor above needs this matching call.
        if (scrollable) guiGraphics.disableScissor();

        // ─── Footer — данные текущего игрока ───
        int footerY = startY + totalH - footerH;
        // One-pixel divider drawn two pixels above the footer line.
        guiGraphics.fill(startX + 6, footerY - 2, startX + overlayWidth - 6, footerY - 1, 0x20FFFFFF); // Разделитель

        // Считаем свой ранг
        PlayerMatchStats localStats = ClientMatchStatsData.INSTANCE.getLocalPlayerStats();
        if (localStats != null) {
            List<PlayerMatchStats> allSorted = ClientMatchStatsData.INSTANCE.getSortedStats();
            // indexOf relies on the sorted list holding the same object as getLocalPlayerStats. If
            // it is not found, indexOf returns -1 and the rank shows as #0.
            int rank = allSorted.indexOf(localStats) + 1;

            // Live latency from the connection is preferred, with the stored ping used when that
            // is missing. A value still below zero means unknown, and the ping part is then left
            // out.
            int localPing = -1;
            if (mc.getConnection() != null && mc.player != null) {
                PlayerInfo info = mc.getConnection().getPlayerInfo(mc.player.getUUID());
                if (info != null) localPing = info.getLatency();
            }
            if (localPing < 0) localPing = localStats.getPing();
            String pingText = localPing >= 0 ? "  §7|  Пинг: §a" + localPing + "ms" : "";

            // K/D is formatted with the default locale, so the decimal separator can be a comma.
            String footerInfo = "§7Ваш результат: §f#" + rank + " из " + allSorted.size()
                    + "  §7|  Очки: §e" + localStats.getScore()
                    + "  §7|  К/Д: §a" + String.format("%.1f", localStats.getKdRatio())
                    + pingText;
            guiGraphics.drawString(font, footerInfo, startX + 12, footerY + 4, TEXT_WHITE, false);
        } else {
            // Shown when the local player has no stats entry, including when only fallback rows
            // exist.
            guiGraphics.drawString(font, "§7Нажмите TAB для просмотра счета", startX + 12, footerY + 4, TEXT_MUTED, false);
        }

        // Онлайн
        int onlineCount = mc.getConnection() != null ? mc.getConnection().getOnlinePlayers().size() : 0;
        // Counts entries in the connection's player list, or 0 when there is no connection.
        String onlineText = "§7Онлайн: §f" + onlineCount;
        int onlW = font.width(onlineText);
        guiGraphics.drawString(font, onlineText, startX + overlayWidth - onlW - 12, footerY + 4, TEXT_WHITE, false);
    }

    /**
     * Draws one team header, then one row per player, and returns the Y for the next block.
     * Example: startY 60 with 3 players puts rows at 76, 91 and 106, and returns 121 + 4 = 125.
     */
    private int renderTeamBlock(GuiGraphics graphics, Font font, String teamTitle, int teamColor, List<PlayerMatchStats> teamPlayers, int startX, int startY, int width, int colPlayer, int colInfantry, int colVehicle, int colDeaths, int colKd, int colCaptures, int colVehDestroyed, int colScore, int colPing, UUID localUuid, int rowH, int teamHeaderH) {
        // Team Header
        Render2DHelper.drawRoundedRect(graphics, startX + 6, startY, width - 12, teamHeaderH - 2, 3, (teamColor & 0x00FFFFFF) | 0x25000000);
        // The header bar behind this strip uses the team color's RGB with alpha forced to 0x25.
        // The 3px strip uses the full opaque color.
        graphics.fill(startX + 6, startY, startX + 9, startY + teamHeaderH - 2, teamColor); // Индикатор цвета

        String headerText = teamTitle + "  §7(" + teamPlayers.size() + ")";
        graphics.drawString(font, headerText, startX + 14, startY + 3, teamColor, false);

        int rowY = startY + teamHeaderH;
        Minecraft mc = Minecraft.getInstance();

        for (int i = 0; i < teamPlayers.size(); i++) {
            PlayerMatchStats p = teamPlayers.get(i);
            // Highlighting goes by UUID equality, so a row matches the local player even when the
            // stats object differs.
            boolean isLocal = localUuid != null && localUuid.equals(p.getUuid());

            // Чередуем строки
            int rowBg = isLocal ? 0x303B82F6 : (i % 2 == 0 ? 0x0DFFFFFF : 0x05FFFFFF);
            // The local row gets a blue tint; other rows alternate by index starting from 0 within
            // each block. Drawing rowH − 1 high leaves a one-pixel gap between rows.
            graphics.fill(startX + 6, rowY, startX + width - 6, rowY + rowH - 1, rowBg);

            if (isLocal) {
                Render2DHelper.drawRoundedBorder(graphics, startX + 6, rowY, width - 12, rowH - 1, 2, 1f, 0x803B82F6);
            }

            // Голова игрока
            renderPlayerHead(graphics, p.getUuid(), colPlayer, rowY + 3, 9);

            // Ник
            String nameStr = (isLocal ? "§e§l" : "§f") + p.getNickname();
            graphics.drawString(font, nameStr, colPlayer + 14, rowY + 3, TEXT_WHITE, false);

            // Пехота
            drawCentered(graphics, font, String.valueOf(p.getKillsInfantry()), colInfantry + 21, rowY + 3);
            // Техника
            drawCentered(graphics, font, String.valueOf(p.getKillsVehicle()), colVehicle + 21, rowY + 3);
            // Смерти
            drawCentered(graphics, font, String.valueOf(p.getDeaths()), colDeaths + 19, rowY + 3);
            // К/Д
            float kd = p.getKdRatio();
            // K/D of 1.5 or more is green, from 1.0 up to 1.5 is gold, and below 1.0 is red; for
            // example 1.2 shows gold.
            int kdColor = kd >= 1.5f ? 0xFF22C55E : (kd >= 1.0f ? ACCENT_GOLD : ACCENT_RED);
            drawCenteredColor(graphics, font, String.format("%.1f", kd), colKd + 19, rowY + 3, kdColor);
            // Захваты
            drawCentered(graphics, font, String.valueOf(p.getCaptures()), colCaptures + 19, rowY + 3);
            // Уничтожено техники
            drawCentered(graphics, font, String.valueOf(p.getVehiclesDestroyed()), colVehDestroyed + 20, rowY + 3);
            // Счёт
            drawCenteredColor(graphics, font, String.valueOf(p.getScore()), colScore + 20, rowY + 3, ACCENT_GOLD);
            // Пинг
            int ping = -1;
            if (mc.getConnection() != null) {
                // Uses the same lookup order as the footer: live latency first, then the stored
                // ping, with -1 as unknown.
                PlayerInfo info = mc.getConnection().getPlayerInfo(p.getUuid());
                if (info != null) ping = info.getLatency();
            }
            if (ping < 0) ping = p.getPing();

            String pingStr;
            int pingColor;
            if (ping < 0) {
                pingStr = "--";
                pingColor = 0xFF64748B;
            } else {
                pingStr = ping + "ms";
                // Buckets are upper-exclusive: 120ms falls in 100 to 159 and is yellow, and 250 or
                // more is red.
                if (ping < 50) pingColor = 0xFF22C55E;
                else if (ping < 100) pingColor = 0xFF84CC16;
                else if (ping < 160) pingColor = 0xFFEAB308;
                else if (ping < 250) pingColor = 0xFFF97316;
                else pingColor = 0xFFEF4444;
            }
            drawCenteredColor(graphics, font, pingStr, colPing + 20, rowY + 3, pingColor);

            rowY += rowH;
        }

        // Adds 4px of spacing below the last row before the next block.
        return rowY + 4; // Вертикальный отступ
    }

    /**
     * Рендерит голову игрока по текстуре скина.
     */
    private void renderPlayerHead(GuiGraphics graphics, UUID uuid, int x, int y, int size) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.getConnection() != null) {
            PlayerInfo info = mc.getConnection().getPlayerInfo(uuid);
            // Uses the player's skin when the connection knows them, and otherwise the default
            // skin picked from the UUID. Nothing is drawn when there is no connection.
            ResourceLocation skin = info != null ? info.getSkin().texture() : DefaultPlayerSkin.get(uuid).texture();
            PlayerFaceRenderer.draw(graphics, skin, x, y, size);
        }
    }
    private void drawCentered(GuiGraphics graphics, Font font, String text, int centerX, int y) {
        // Integer halving puts odd widths half a pixel left: width 13 at centerX 100 starts at x
        // 94.
        int w = font.width(text);
        graphics.drawString(font, text, centerX - w / 2, y, TEXT_WHITE, false);
    }

    private void drawCenteredColor(GuiGraphics graphics, Font font, String text, int centerX, int y, int color) {
        int w = font.width(text);
        // Same centering as drawCentered, but with a caller-chosen color; formatting codes inside
        // text can still override it.
        graphics.drawString(font, text, centerX - w / 2, y, color, false);
    }
}
