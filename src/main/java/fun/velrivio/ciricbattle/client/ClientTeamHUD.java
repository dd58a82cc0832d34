/*
 * Draws the team scoreboard HUD layer: a rounded card with an optional countdown, the current tier
 * and goal, then one name-and-score line and progress bar per team, sorted by points. The client
 * config mode decides whether it shows always, on a toggle flag, or while the player-list key is
 * held. Team names come from the points map merged with scoreboard teams, so teams without points
 * show at zero. The card is drawn in raw screen pixels times a whole-number factor from the window
 * height, and its unscaled height is published in lastHeight.
 */
package fun.velrivio.ciricbattle.client;

import fun.velrivio.ciricbattle.client.ui.core.Render2DHelper;

import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;

public class ClientTeamHUD implements LayeredDraw.Layer {
    public static final ClientTeamHUD INSTANCE = new ClientTeamHUD();
    /**
     * Card height in scaled HUD units from the last frame that drew; it is left unchanged on
     * frames that return early.
     */
    public static int lastHeight = 0;

    @Override
    public void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        // 1. Basic checks
        if (Minecraft.getInstance().options.hideGui)
            return;

        // Check display mode
        fun.velrivio.ciricbattle.client.ClientConfig.TeamHUDDisplayMode mode = fun.velrivio.ciricbattle.client.ClientConfig.INSTANCE.teamHUDDisplayMode
                .get();
        boolean shouldRender = false;
        switch (mode) {
            case PERMANENT:
                shouldRender = true;
                break;
            case TOGGLE:
                shouldRender = fun.velrivio.ciricbattle.client.ClientEventHandler.showTerritoriesToggle;
                break;
            case HOLD:
                shouldRender = Minecraft.getInstance().options.keyPlayerList.isDown();
                break;
        }

        if (!shouldRender)
            return;

        // Collect all teams: from PointsData AND from scoreboard to ensure all teams
        // show up even without points.
        java.util.Map<String, Integer> pointsMap = new java.util.HashMap<>(ClientTeamData.getTeamPoints());
        Minecraft mc = Minecraft.getInstance();
        if (mc.level != null && mc.level.getScoreboard() != null) {
            for (net.minecraft.world.scores.PlayerTeam team : mc.level.getScoreboard().getPlayerTeams()) {
                String name = team.getName();
                if (!name.equalsIgnoreCase("spectator") && !name.equalsIgnoreCase("spec")) {
                    pointsMap.putIfAbsent(name, 0);
                }
            }
        }

        if (pointsMap.isEmpty())
            return;

        int winningScore = ClientTeamData.getWinningScore();
        // A goal of zero or less becomes 1, which keeps the progress division below from dividing
        // by zero; the goal label then shows 1.
        if (winningScore <= 0)
            winningScore = 1;

        // Sort teams by score descending
        List<java.util.Map.Entry<String, Integer>> sortedTeams = pointsMap.entrySet().stream()
                .sorted(java.util.Map.Entry.<String, Integer>comparingByValue().reversed())
                .collect(java.util.stream.Collectors.toList());

        // Layout config
        int barW = 110;
        int barH = 5;
        int gap = 12;

        int currentTier = fun.velrivio.ciricbattle.client.ClientTierData.getCurrentTier();
        long time = fun.velrivio.ciricbattle.client.ClientTierData.getTimeRemaining();
        boolean isTimerRunning = fun.velrivio.ciricbattle.client.ClientTierData.isTimerRunning();

        graphics.pose().pushPose();
        try {
            // SCALING LOGIC
            float guiScale = (float) Minecraft.getInstance().getWindow().getGuiScale();
            float windowHeight = Minecraft.getInstance().getWindow().getScreenHeight();
            float rawScale = windowHeight / 540.0f;
            float targetScale = java.lang.Math.max(1.0f, java.lang.Math.round(rawScale));

            // The pose is first divided by the GUI scale so one unit is one screen pixel, then
            // multiplied by the window height over 540, rounded to a whole number and at least 1.
            // Example: 1080 pixels gives 2, 1440 gives 2.67 rounded to 3, and 720 gives 1.33
            // rounded to 1.
            graphics.pose().scale(1.0f / guiScale, 1.0f / guiScale, 1.0f);
            graphics.pose().scale(targetScale, targetScale, 1.0f);

            int startX = 15;
            int startY = 180;

            // Calculate height based on content
            int padH = 8;
            int padV = 8;
            // With the vanilla 9-pixel line height a team row is 9 + 3 + 5 + 6 = 23 units and the
            // header is 14, plus 13 while the timer runs; three teams with a timer give content 96
            // and a card of 126 by 112.
            int teamRowHeight = (mc.font.lineHeight + 3 + barH) + 6; // Name + Bar + Gap
            int headerH = (isTimerRunning ? (mc.font.lineHeight + 4) : 0) + mc.font.lineHeight + 5;
            int contentH = headerH + (sortedTeams.size() * teamRowHeight);

            int cardW = barW + padH * 2;
            int cardH = contentH + padV * 2;
            float radius = 5f;

            // 1. Shadow
            Render2DHelper.drawDropShadow(graphics, startX, startY, cardW, cardH, radius, 8f, 0x80000000);

            // 2. Glassmorphism Background
            Render2DHelper.drawRoundedRect(graphics, startX, startY, cardW, cardH, radius, 0xEA0D111A);

            // 3. Border
            Render2DHelper.drawRoundedBorder(graphics, startX, startY, cardW, cardH, radius, 1.0f, 0xFF273449);

            // Content Start
            int curX = startX + padH;
            int curY = startY + padV;

            // Draw Timer (Standard 00:00:00)
            if (isTimerRunning) {
                boolean paused = fun.velrivio.ciricbattle.client.ClientTierData.isPaused();
                String timeText;
                // Time is formatted as seconds: 3725 becomes 01:02:05, while 125, being under an
                // hour, becomes 02:05.
                if (time >= 3600) {
                    timeText = String.format("%02d:%02d:%02d", time / 3600, (time % 3600) / 60, time % 60);
                } else {
                    timeText = String.format("%02d:%02d", time / 60, time % 60);
                }
                if (paused)
                    timeText += " (П)";

                int color = 0xFFFFFF55; // Yellow
                graphics.drawString(mc.font, timeText, curX, curY, color, false);
                curY += mc.font.lineHeight + 4;
            }

            // 2. Draw Tier Info
            String tierText = "Тир " + currentTier;
            String goalText = "Цель: " + winningScore;

            int goalW = mc.font.width(goalText);
            graphics.drawString(mc.font, tierText, curX, curY, 0xFF55FF55, false); // Green color
            // The goal text is right-aligned to the bar's right edge by subtracting its width from
            // barW.
            graphics.drawString(mc.font, goalText, curX + barW - goalW, curY, 0xFFCCCCCC, false);

            curY += mc.font.lineHeight + 5;

            // Get local player team for highlighting/suffix
            net.minecraft.world.scores.PlayerTeam myTeam = mc.player != null ? mc.player.getTeam() : null;
            String myTeamName = myTeam != null ? myTeam.getName() : null;

            // 3. Draw Progress Bars
            for (java.util.Map.Entry<String, Integer> entry : sortedTeams) {
                String teamName = entry.getKey();
                int score = entry.getValue();

                // Get team color (RGB int for fill) and display name
                int color = fun.velrivio.ciricbattle.common.util.TeamTranslationHelper.getTeamColorInt(teamName, mc.level);
                String displayName = fun.velrivio.ciricbattle.common.util.TeamTranslationHelper.getTeamDisplayName(teamName, mc.level != null ? mc.level.getScoreboard() : null);

                // Check if this team is local player's team
                boolean isMyTeam = myTeamName != null && myTeamName.equalsIgnoreCase(teamName);
                net.minecraft.network.chat.MutableComponent labelComp = net.minecraft.network.chat.Component
                        .literal(displayName);
                if (isMyTeam) {
                    labelComp.append(net.minecraft.network.chat.Component.literal(" Вы")
                            .withStyle(
                                    net.minecraft.ChatFormatting.GREEN,
                                    net.minecraft.ChatFormatting.BOLD));
                }

                // Scoreboard strings
                String scoreStr = String.valueOf(score);

                // Name & Score on one line
                graphics.drawString(mc.font, labelComp, curX, curY, color, false);

                // Draw score at the right end
                int scoreW = mc.font.width(scoreStr);
                graphics.drawString(mc.font, scoreStr, curX + barW - scoreW, curY, 0xFFEEEEEE, false);

                curY += mc.font.lineHeight + 3;

                float progress = (float) score / (float) winningScore;
                // Bar fill (Dynamic team color, flat)
                // Ensure tiny scores still show something if > 0
                int fillW = (int) (barW * Math.min(1.0f, progress));
                if (score > 0 && fillW < 3)
                    fillW = 3;

                // Bar background
                Render2DHelper.drawRoundedRect(graphics, curX, curY, barW, barH, 2f, 0x60000000);

                if (fillW > 0) {
                    Render2DHelper.drawRoundedRect(graphics, curX, curY, fillW, barH, 2f, color);
                }

                curY += barH + 6;
            }

            // Update for next layer
            lastHeight = cardH;
        } finally {
            // The finally block restores the pose stack even if drawing throws, so later HUD
            // layers are not drawn with this layer's scaling; pending batched draws are flushed
            // first.
            graphics.flush();
            graphics.pose().popPose();
        }
    }

}
