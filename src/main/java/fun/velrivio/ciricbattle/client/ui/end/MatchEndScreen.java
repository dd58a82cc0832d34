/*
 * Shows the end-of-match results: an outcome header judged against the local player's team, a
 * podium for the first three entries, a scrollable stats table, a restart countdown and a close
 * button. The constructor fixes the winner, the stats list and the starting countdown. tick lowers
 * the countdown once per wall-clock second and writes it back to ClientMatchStatsData. render
 * redraws everything each frame. renderScoreTable recomputes maxScroll on each frame it draws, and
 * mouseScrolled reads that value to clamp scrollOffset. The list order is used as the ranking, so
 * index 0 is first place everywhere.
 */
package fun.velrivio.ciricbattle.client.ui.end;

import fun.velrivio.ciricbattle.client.stats.ClientMatchStatsData;
import fun.velrivio.ciricbattle.client.ui.core.CiricIconHelper;
import fun.velrivio.ciricbattle.client.ui.core.Render2DHelper;
import fun.velrivio.ciricbattle.common.stats.PlayerMatchStats;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class MatchEndScreen extends Screen {

    /**
     * Never null after construction; compared case-insensitively against the local player's team
     * name to pick the outcome header.
     */
    private final String winnerTeam;
    /**
     * Stored as given; its order decides podium placement and table rank numbers.
     */
    private final List<PlayerMatchStats> stats;
    /**
     * Counts down to 0 in tick and never goes below it.
     */
    private int remainingSeconds;
    /**
     * Wall-clock milliseconds of the last countdown step.
     */
    private long lastTickTime;

    // Цвета
    private static final int ACCENT_GOLD     = 0xFFF59E0B; // F59E0B (1 место)
    private static final int ACCENT_SILVER   = 0xFFCBD5E1; // CBD5E1 (2 место)
    private static final int ACCENT_BRONZE   = 0xFFD97706; // D97706 (3 место)

    /**
     * Shared fill for podium cards and the stats table.
     */
    private static final int BG_PANEL        = 0xEE0B0F19;
    private static final int BORDER_COLOR    = 0x40384560;

    public MatchEndScreen(String winnerTeam, List<PlayerMatchStats> stats, int remainingSeconds) {
        super(Component.literal("Итоги матча"));
        // A null winner becomes the same label that render later treats as a draw.
        this.winnerTeam = winnerTeam != null ? winnerTeam : "Ничья";
        // A null list falls back to the globally held sorted stats at construction time only.
        this.stats = stats != null ? stats : ClientMatchStatsData.INSTANCE.getSortedStats();
        this.remainingSeconds = remainingSeconds;
        // Starting here means the first decrement comes about one second after the screen is
        // created.
        this.lastTickTime = System.currentTimeMillis();
    }

    @Override
    protected void init() {
        int btnW = 120;
        int btnH = 20;
        int btnX = (this.width - btnW) / 2;
        // 26 minus the 20 px button height leaves a 6 px bottom margin, e.g. height 240 gives a
        // button from y 214 to 234.
        int btnY = this.height - 26;

        this.addRenderableWidget(Button.builder(Component.literal("Закрыть (ESC)"), (button) -> {
            this.onClose();
        }).bounds(btnX, btnY, btnW, btnH).build());
    }

    @Override
    public void tick() {
        super.tick();
        long now = System.currentTimeMillis();
        // Ticks arrive far more often than once a second, so each tick checks elapsed time; the
        // base resets to now, so each second is measured from the tick that consumed the previous
        // one.
        if (now - lastTickTime >= 1000) {
            lastTickTime = now;
            if (remainingSeconds > 0) {
                remainingSeconds--;
                // Publishes the new value so the shared stats data holds the same countdown as
                // this screen.
                ClientMatchStatsData.INSTANCE.setRemainingSeconds(remainingSeconds);
            }
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while the results are shown.
        return false;
    }

    /**
     * Pixels scrolled down the table, kept within 0 to maxScroll.
     */
    private int scrollOffset = 0;
    /**
     * Stays 0 until renderScoreTable runs, and is not updated on frames where the table is
     * skipped.
     */
    private int maxScroll = 0;

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Фон (затенение)
        graphics.fillGradient(0, 0, this.width, this.height, 0xE0050810, 0xF5050810);

        Minecraft mc = Minecraft.getInstance();
        var font = mc.font;

        // Получаем команду локального игрока
        String localTeam = "";
        // Without a player or team the local team stays empty, so any named winner reads as a
        // defeat.
        if (mc.player != null && mc.player.getTeam() != null) {
            localTeam = mc.player.getTeam().getName();
        }

        // Заголовок исхода
        String outcomeText;
        int outcomeColor;
        // A draw is either the fallback label or an empty winner name; otherwise the local team
        // decides win or loss.
        if ("Ничья".equalsIgnoreCase(winnerTeam) || winnerTeam.isEmpty()) {
            outcomeText = "НИЧЬЯ";
            outcomeColor = 0xFFFACC15;
        } else if (localTeam.equalsIgnoreCase(winnerTeam)) {
            outcomeText = "ПОБЕДА!";
            outcomeColor = 0xFF22C55E;
        } else {
            outcomeText = "ПОРАЖЕНИЕ";
            outcomeColor = 0xFFEF4444;
        }

        int titleY = 14;
        // Крупный текст исхода
        graphics.pose().pushPose();
        float scale = 1.6f;
        graphics.pose().scale(scale, scale, 1.0f);
        // Drawing happens in scaled space, so width and y are divided by the scale; at width 320,
        // scaledW is 200, and titleY 14 becomes 8, about 12.8 screen pixels.
        int scaledW = (int) (this.width / scale);
        int outW = font.width(outcomeText);
        graphics.drawString(font, outcomeText, (scaledW - outW) / 2, (int) (titleY / scale), outcomeColor, true);
        graphics.pose().popPose();

        // Подзаголовок победившей команды
        String subTitle = "Победитель: §e" + winnerTeam;
        int subW = font.width(subTitle);
        graphics.drawString(font, subTitle, (this.width - subW) / 2, 40, 0xFFE2E8F0, false);

        // --- ПЬЕДЕСТАЛ ПОБЕДИТЕЛЕЙ (ТОП 3) ---
        renderPodium(graphics, font);

        // --- ТАБЛИЦА ИТОГОВОЙ СТАТИСТИКИ ---
        renderScoreTable(graphics, font, mouseX, mouseY);

        // Таймер до перезагрузки сервера
        int mins = remainingSeconds / 60;
        int secs = remainingSeconds % 60;
        // Minutes and seconds are zero-padded, e.g. 125 seconds gives 02:05.
        String timerText = String.format("§c[!] Перезагрузка сервера через: §e%02d:%02d", mins, secs);
        int timerW = font.width(timerText);
        graphics.drawString(font, timerText, (this.width - timerW) / 2, this.height - 42, 0xFFFFFFFF, true);

        // Кнопки (без super.render: фон базового экрана закрыл бы всё нарисованное выше)
        for (Renderable r : this.renderables) {
            r.render(graphics, mouseX, mouseY, partialTick);
        }
    }

    private void renderPodium(GuiGraphics graphics, Font font) {
        int cardW = 120;
        int cardH = 86;
        int gap = 16;
        // Three 120 px cards and two 16 px gaps make 392 px, which is centred.
        int totalW = cardW * 3 + gap * 2;
        int startX = (this.width - totalW) / 2;
        int podiumY = 56;

        // Takes at most three entries; an empty list draws no cards, and each placement below only
        // draws if its entry exists.
        List<PlayerMatchStats> top = stats.subList(0, Math.min(3, stats.size()));

        // 2 Место (Слева)
        if (top.size() >= 2) {
            // Moved down 6 and shortened by 6 so its bottom lines up with the first-place card;
            // reward 30, head 24 px.
            renderPodiumCard(graphics, font, startX, podiumY + 6, cardW, cardH - 6, "2 МЕСТО", ACCENT_SILVER, top.get(1), 30, 24);
        }

        // 1 Место (В центре)
        if (top.size() >= 1) {
            // The centre card is 8 px wider and full height, with the largest reward and head.
            renderPodiumCard(graphics, font, startX + cardW + gap, podiumY, cardW + 8, cardH, "★ MVP (1 МЕСТО) ★", ACCENT_GOLD, top.get(0), 50, 28);
        }

        // 3 Место (Справа)
        if (top.size() >= 3) {
            // The extra 8 px offsets the centre card's wider width, so the gap before this card
            // stays 16 px: the centre card ends at startX + 264 and this one starts at startX +
            // 280.
            renderPodiumCard(graphics, font, startX + cardW * 2 + gap * 2 + 8, podiumY + 10, cardW, cardH - 10, "3 МЕСТО", ACCENT_BRONZE, top.get(2), 20, 22);
        }
    }

    /**
     * Draws one podium card from top to bottom: badge strip, head, name, then the reward row
     * anchored to the card's bottom edge.
     */
    private void renderPodiumCard(GuiGraphics graphics, Font font, int x, int y, int w, int h, String badgeText, int badgeColor, PlayerMatchStats p, int ciricsReward, int headSize) {
        // Тень и панель
        Render2DHelper.drawDropShadow(graphics, x, y, w, h, 6f, 4f, 0x40000000);
        Render2DHelper.drawRoundedRect(graphics, x, y, w, h, 6f, BG_PANEL);
        // Keeps the badge colour's RGB bits and replaces its alpha with 0x80 for a
        // half-transparent border.
        Render2DHelper.drawRoundedBorder(graphics, x, y, w, h, 6f, 1f, (badgeColor & 0xFFFFFF) | 0x80000000);

        // Надпись сверху
        int badgeH = 14;
        Render2DHelper.drawRoundedRect(graphics, x + 4, y + 4, w - 8, badgeH, 3f, (badgeColor & 0xFFFFFF) | 0x30000000);
        int badgeW = font.width(badgeText);
        graphics.drawString(font, badgeText, x + (w - badgeW) / 2, y + 7, badgeColor, true);

        // Рендерим голову игрока
        int headX = x + (w - headSize) / 2;
        int headY = y + 22;
        renderPlayerHead(graphics, p.getUuid(), headX, headY, headSize);

        // Никнейм под головой
        String name = p.getNickname();
        // Names wider than the card minus 8 px are cut to 16 px less than the card width, leaving
        // room for the two dots; for a 120 px card, names over 112 px are cut to 104 px.
        if (font.width(name) > w - 8) {
            name = font.plainSubstrByWidth(name, w - 16) + "..";
        }
        int nameW = font.width(name);
        graphics.drawString(font, "§f" + name, x + (w - nameW) / 2, headY + headSize + 3, 0xFFFFFFFF, false);

        // Плашка с наградой (Ciric)
        int rewardY = y + h - 16;
        String rewardText = "+" + ciricsReward;
        int coinSize = 10;
        // Coin, a 3 px gap and the text are measured together so the whole reward row is centred.
        int badgeTotalW = coinSize + 3 + font.width(rewardText);
        int badgeStartX = x + (w - badgeTotalW) / 2;

        CiricIconHelper.drawCiricIcon(graphics, badgeStartX, rewardY, coinSize);
        graphics.drawString(font, rewardText, badgeStartX + coinSize + 3, rewardY + 1, ACCENT_GOLD, true);
    }

    private void renderScoreTable(GuiGraphics graphics, Font font, int mouseX, int mouseY) {
        // At most 540 px wide, with 12 px side margins on narrower screens.
        int tableW = Math.min(540, this.width - 24);
        int tableX = (this.width - tableW) / 2;
        int tableY = 150;
        // Leaves 48 px below the table for the timer at height minus 42 and the button at height
        // minus 26.
        int tableH = this.height - tableY - 48;
        
        // The table needs a height of at least 278 px; at height 240, tableH is 42 and nothing is
        // drawn.
        if (tableH < 80) return; // Экран слишком маленький

        // Рисуем рамку таблицы
        Render2DHelper.drawDropShadow(graphics, tableX, tableY, tableW, tableH, 6f, 4f, 0x40000000);
        Render2DHelper.drawRoundedRect(graphics, tableX, tableY, tableW, tableH, 6f, BG_PANEL);
        Render2DHelper.drawRoundedBorder(graphics, tableX, tableY, tableW, tableH, 6f, 1f, BORDER_COLOR);

        // Заголовок таблицы
        int headerH = 16;
        Render2DHelper.drawRoundedRect(graphics, tableX + 4, tableY + 4, tableW - 8, headerH, 3f, 0x25FFFFFF);

        // Рендерим заголовки столбцов
        // X-позиции колонок в таблице
        int colRank = tableX + 10;
        int colPlayer = tableX + 32;
        int colTeam = tableX + 145;
        // Stat columns are placed from the right edge so their spacing stays fixed while the
        // player and team columns stay anchored left; at width 540 the infantry column sits at
        // tableX + 290.
        int colInfantry = tableX + tableW - 250;
        int colVehicle = tableX + tableW - 205;
        int colDeaths = tableX + tableW - 165;
        int colKd = tableX + tableW - 125;
        int colCaptures = tableX + tableW - 90;
        int colVehDestroyed = tableX + tableW - 55;
        int colScore = tableX + tableW - 20;

        graphics.drawString(font, "§7#", colRank, tableY + 8, 0xFF94A3B8, false);
        graphics.drawString(font, "§7Игрок", colPlayer, tableY + 8, 0xFF94A3B8, false);
        graphics.drawString(font, "§7Команда", colTeam, tableY + 8, 0xFF94A3B8, false);

        // Заголовки центральной части (сокращения)
        drawCentered(graphics, font, "§cПех", colInfantry, tableY + 8);
        drawCentered(graphics, font, "§eТех", colVehicle, tableY + 8);
        drawCentered(graphics, font, "§8См", colDeaths, tableY + 8);
        drawCentered(graphics, font, "§7К/Д", colKd, tableY + 8);
        drawCentered(graphics, font, "§aЗах", colCaptures, tableY + 8);
        drawCentered(graphics, font, "§6Взор", colVehDestroyed, tableY + 8);
        drawCentered(graphics, font, "§eСчёт", colScore, tableY + 8);

        // --- РЕНДЕРИНГ СПИСКА С ПРОКРУТКОЙ ---
        int listY = tableY + headerH + 6;
        // The visible list area starts below the 16 px header and ends 4 px above the table's
        // bottom edge.
        int listH = tableH - headerH - 10;
        int rowH = 15;
        
        List<PlayerMatchStats> sorted = stats;
        // For example, 20 players make 300 px of rows; with listH 200, maxScroll is 100.
        int totalRowsH = sorted.size() * rowH;
        maxScroll = Math.max(0, totalRowsH - listH);
        // Clamps after a resize or a shorter list shrinks maxScroll.
        if (scrollOffset > maxScroll) scrollOffset = maxScroll;

        // Обрезка (scissor) списка
        graphics.enableScissor(tableX + 4, listY, tableX + tableW - 4, listY + listH);
        // finally disables the scissor even if drawing a row throws, so later rendering is not
        // clipped.
        try {
            int currentY = listY - scrollOffset;
            UUID localUuid = Minecraft.getInstance().player != null ? Minecraft.getInstance().player.getUUID() : null;

            for (int i = 0; i < sorted.size(); i++) {
                PlayerMatchStats p = sorted.get(i);
                boolean isLocal = localUuid != null && localUuid.equals(p.getUuid());

                // Если строка в зоне видимости
                if (currentY + rowH >= listY && currentY <= listY + listH) {
                    // Подсветка строки
                    int rowBg = isLocal ? 0x303B82F6 : (i % 2 == 0 ? 0x0EFFFFFF : 0x04FFFFFF);
                    // Filling rowH minus 1 leaves a 1 px seam between rows.
                    graphics.fill(tableX + 4, currentY, tableX + tableW - 4, currentY + rowH - 1, rowBg);

                    // Ранг
                    int rankColor = (i == 0) ? ACCENT_GOLD : (i == 1) ? ACCENT_SILVER : (i == 2) ? ACCENT_BRONZE : 0xFF94A3B8;
                    graphics.drawString(font, String.valueOf(i + 1), colRank, currentY + 3, rankColor, false);

                    // Мини-голова игрока
                    renderPlayerHead(graphics, p.getUuid(), colPlayer, currentY + 3, 9);

                    // Имя
                    String name = isLocal ? "§e§l" + p.getNickname() : "§f" + p.getNickname();
                    // The 13 px offset is the 9 px head plus a 4 px gap.
                    graphics.drawString(font, name, colPlayer + 13, currentY + 3, 0xFFFFFFFF, false);

                    // Команда
                    String team = p.getTeamName();
                    // Only blue and red get names and colours; any other team shows a grey dash.
                    String teamDisplay = team.equalsIgnoreCase("blue") ? "§9Синие" : team.equalsIgnoreCase("red") ? "§cКрасные" : "§7-";
                    graphics.drawString(font, teamDisplay, colTeam, currentY + 3, 0xFFFFFFFF, false);

                    // Убийства пеха
                    drawCentered(graphics, font, String.valueOf(p.getKillsInfantry()), colInfantry, currentY + 3);
                    
                    // Убийства техники
                    drawCentered(graphics, font, String.valueOf(p.getKillsVehicle()), colVehicle, currentY + 3);

                    // Смерти
                    drawCentered(graphics, font, String.valueOf(p.getDeaths()), colDeaths, currentY + 3);

                    // K/D
                    float kd = p.getKdRatio();
                    // K/D of 1.5 and up is green, 1.0 and up gold, anything lower red.
                    int kdColor = (kd >= 1.5f) ? 0xFF22C55E : (kd >= 1.0f) ? ACCENT_GOLD : 0xFFEF4444;
                    drawCenteredColor(graphics, font, String.format("%.1f", kd), colKd, currentY + 3, kdColor);

                    // Захваты
                    drawCentered(graphics, font, String.valueOf(p.getCaptures()), colCaptures, currentY + 3);

                    // Уничтоженная техника
                    drawCentered(graphics, font, String.valueOf(p.getVehiclesDestroyed()), colVehDestroyed, currentY + 3);

                    // Счёт
                    drawCenteredColor(graphics, font, String.valueOf(p.getScore()), colScore, currentY + 3, ACCENT_GOLD);
                }
                // Advances for every row, drawn or not, so rows below the visible area keep their
                // correct offsets.
                currentY += rowH;
            }
        } finally {
            graphics.disableScissor();
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // The wheel is only consumed when rows overflow; otherwise the event goes to the base
        // screen.
        if (maxScroll > 0) {
            // Each wheel step moves 18 px, and positive scrollY scrolls up, e.g. an offset of 40
            // becomes 22, clamped to 0 to maxScroll.
            scrollOffset = (int) Math.max(0, Math.min(maxScroll, scrollOffset - scrollY * 18));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    /**
     * Draws nothing without a connection; a UUID missing from the tab list falls back to the
     * default skin for that UUID.
     */
    private void renderPlayerHead(GuiGraphics graphics, UUID uuid, int x, int y, int size) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.getConnection() != null) {
            PlayerInfo info = mc.getConnection().getPlayerInfo(uuid);
            ResourceLocation skin = info != null ? info.getSkin().texture() : DefaultPlayerSkin.get(uuid).texture();
            PlayerFaceRenderer.draw(graphics, skin, x, y, size);
        }
    }

    private void drawCentered(GuiGraphics graphics, Font font, String text, int centerX, int y) {
        int w = font.width(text);
        // Integer halving can shift odd-width text left by half a pixel.
        graphics.drawString(font, text, centerX - w / 2, y, 0xFFF1F5F9, false);
    }

    private void drawCenteredColor(GuiGraphics graphics, Font font, String text, int centerX, int y, int color) {
        int w = font.width(text);
        graphics.drawString(font, text, centerX - w / 2, y, color, false);
    }
}
