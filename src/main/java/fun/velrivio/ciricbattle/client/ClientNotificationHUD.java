/*
 * Client HUD layer for region capture notifications. addNotification stamps each received packet
 * with the current wall-clock time and appends it to a shared copy-on-write list, which tolerates
 * additions from another thread while a frame iterates it. render, reached through the single
 * INSTANCE, empties that list each frame and draws nothing. renderNotification builds a two-line
 * message from the packet type, colours names by their scoreboard team, and draws a centred box
 * with a shrinking lifetime bar.
 */
package fun.velrivio.ciricbattle.client;

import fun.velrivio.ciricbattle.network.PacketCaptureNotification;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.network.chat.Component;

public class ClientNotificationHUD implements LayeredDraw.Layer {
    public static final ClientNotificationHUD INSTANCE = new ClientNotificationHUD();

    /**
     * Pairs a packet with its arrival time in milliseconds, from which its age against a lifetime
     * can be computed.
     */
    private static class Notification {
        PacketCaptureNotification msg;
        long timestamp;

        public Notification(PacketCaptureNotification msg, long timestamp) {
            this.msg = msg;
            this.timestamp = timestamp;
        }
    }

    // Можно хранить несколько уведомлений одновременно
    private static final List<Notification> activeNotifications = new CopyOnWriteArrayList<>();

    public static void addNotification(PacketCaptureNotification msg) {
        activeNotifications.add(new Notification(msg, System.currentTimeMillis()));
    }

    @Override
    public void render(GuiGraphics guiGraphics, DeltaTracker deltaTracker) {
        // Rendering of capture notifications is disabled.
        activeNotifications.clear(); // Не рисуем - и не копим полученные уведомления
        return;
    }

    private void renderNotification(GuiGraphics graphics, Minecraft mc, PacketCaptureNotification msg, int y, int vWidth, float alpha, long age, long maxLife) {
        // Alpha 0..1 maps to 0..255, and at 5 or below the box is skipped; for example, alpha 0.02
        // gives 5.
        int alphaInt = (int)(alpha * 255);
        if (alphaInt <= 5) return; // Слишком прозрачное, не рисуем

        // The alpha goes into the top byte of an ARGB colour, so alpha 1.0 gives 0xFF101015.
        int bgColor = (alphaInt << 24) | 0x101015; // Тёмно-серая подложка
        int gold = 0xFFFFD700;
        int green = 0xFF55FF55;
        int red = 0xFFFF5555;
        int gray = 0xFFAAAAAA;

        // The player or new-owner name takes the colour of getTeamName()'s team, and the region
        // name takes the owning team's colour; both fall back to white.
        int playerColor = getTeamColor(mc, msg.getTeamName());
        int regionColor = getTeamColor(mc, msg.getOwnerTeam());

        Component line1 = Component.empty();
        Component line2 = Component.empty();

        switch (msg.getType()) {
            case START -> {
                line1 = Component.literal("НАЧАЛСЯ ЗАХВАТ ")
                        .withStyle(s -> s.withColor(gold))
                        .append(Component.literal(msg.getRegionName())
                                .withStyle(s -> s.withColor(regionColor)));
                line2 = Component.literal("инициатор: ")
                        .withStyle(s -> s.withColor(gray))
                        .append(Component.literal(msg.getPlayerName() != null ? msg.getPlayerName() : "???")
                                .withStyle(s -> s.withColor(playerColor)));
            }
            case SUCCESS -> {
                line1 = Component.literal("ЗАХВАТ ")
                        .withStyle(s -> s.withColor(green))
                        .append(Component.literal(msg.getRegionName())
                                .withStyle(s -> s.withColor(regionColor)))
                        .append(Component.literal(" УСПЕШЕН")
                                .withStyle(s -> s.withColor(green)));
                line2 = Component.literal("Новый владелец: ")
                        .withStyle(s -> s.withColor(gray))
                        .append(Component.literal(getTeamNameDisplay(mc, msg.getTeamName()))
                                .withStyle(s -> s.withColor(playerColor)));
            }
            case INTERRUPT -> {
                line1 = Component.literal("ЗАХВАТ ")
                        .withStyle(s -> s.withColor(red))
                        .append(Component.literal(msg.getRegionName())
                                .withStyle(s -> s.withColor(regionColor)))
                        .append(Component.literal(" ПРЕРВАН")
                                .withStyle(s -> s.withColor(red)));
                // A null player or reason falls back to placeholder text rather than printing
                // "null".
                String reason = msg.getReason() != null ? msg.getReason() : "неизвестно";
                line2 = Component.literal(msg.getPlayerName() != null ? msg.getPlayerName() : "???")
                        .withStyle(s -> s.withColor(playerColor))
                        .append(Component.literal(" " + reason)
                                .withStyle(s -> s.withColor(gray)));
            }
        }

        int w1 = mc.font.width(line1);
        int w2 = mc.font.width(line2);
        // The box fits the wider line plus 10 px padding on each side; lines of 90 and 120 px give
        // a 140 px box, centred horizontally in vWidth.
        int boxW = Math.max(w1, w2) + 20;
        int boxH = 34; // Высота уведомления

        int x = (vWidth - boxW) / 2;

        // Подложка
        graphics.fill(x, y, x + boxW, y + boxH, bgColor);

        // Прогресс-бар, отображающий остаток времени жизни уведомления
        float progress = 1.0f - ((float) age / (float) maxLife);
        // An age past maxLife would make progress negative, so it is clamped to zero; age 750 of
        // 3000 gives 0.75 and a bar three quarters of the box wide.
        if (progress < 0.0f) progress = 0.0f;
        int barW = (int)(boxW * progress);
        int barH = 2;
        int barColor = (alphaInt << 24) | 0xFFFFFF;

        graphics.fill(x, y + boxH - barH, x + barW, y + boxH, barColor);

        // Текст
        int cx = x + (boxW / 2);
        // The lines sit 5 and 18 px below the top of the 34 px box, leaving the bottom 2 px for
        // the bar.
        drawCenteredString(graphics, mc, line1, cx, y + 5, (alphaInt << 24) | 0xFFFFFF);
        drawCenteredString(graphics, mc, line2, cx, y + 18, (alphaInt << 24) | 0xFFFFFF);
    }

    private void drawCenteredString(GuiGraphics graphics, Minecraft mc, Component text, int cx, int y, int color) {
        int w = mc.font.width(text);
        // The text is placed so its midpoint lies at cx, with the drop shadow off.
        graphics.drawString(mc.font, text, cx - (w / 2), y, color, false);
    }

    /**
     * A null team reads as "nobody". Otherwise the scoreboard team's display name is used when the
     * client level knows the team, else the raw name.
     */
    private String getTeamNameDisplay(Minecraft mc, String teamName) {
        if (teamName == null) return "Никого";
        if (mc.level != null && mc.level.getScoreboard() != null) {
            var pt = mc.level.getScoreboard().getPlayerTeam(teamName);
            if (pt != null) return pt.getDisplayName().getString();
        }
        return teamName;
    }

    private int getTeamColor(Minecraft mc, String teamName) {
        // Returns an RGB value without alpha. White is the fallback for a null name, no level, an
        // unknown team, or a team formatting that has no colour.
        if (teamName == null) return 0xFFFFFF;
        if (mc.level != null && mc.level.getScoreboard() != null) {
            var pt = mc.level.getScoreboard().getPlayerTeam(teamName);
            if (pt != null && pt.getColor() != null && pt.getColor().getColor() != null) {
                return pt.getColor().getColor();
            }
        }
        return 0xFFFFFF;
    }
}
