/*
 * Draws a balance badge beside the bottom centre of the screen, with short floating "+N $" gains
 * above it. showGain queues a timestamped entry. Each frame reads the current points and draws the
 * badge, then drops entries older than two seconds and draws the rest rising and fading by age.
 */
package fun.velrivio.ciricbattle.client;

import fun.velrivio.ciricbattle.client.ui.core.Render2DHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.network.chat.Component;

public class ClientBalanceHUD implements LayeredDraw.Layer {
    public static final ClientBalanceHUD INSTANCE = new ClientBalanceHUD();

    /**
     * One queued gain: the amount shown and the wall-clock millisecond it was added.
     */
    private static class Notification {
        int amount;
        long startTime;
        Notification(int amount, long startTime) {
            this.amount = amount;
            this.startTime = startTime;
        }
    }

    /**
     * Copy-on-write, so removeIf and the render loop work on snapshots and an add during a frame
     * cannot throw a concurrent modification error.
     */
    private final List<Notification> notifications = new CopyOnWriteArrayList<>();
    private static final long FADE_DURATION = 2000L;

    public void showGain(int amount) {
        notifications.add(new Notification(amount, System.currentTimeMillis()));
    }

    @Override
    public void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        if (Minecraft.getInstance().options.hideGui) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;

        int screenWidth = graphics.guiWidth();
        int screenHeight = graphics.guiHeight();
        int points = ClientPoints.getPoints();
        
        Component text = Component.translatable("battlecraft.ui.balance", points);
        int textWidth = mc.font.width(text);

        int padding = 4;
        int height = mc.font.lineHeight + padding * 2;
        int width = textWidth + padding * 2;
        
        int centerX = screenWidth / 2;
        // The badge's left edge sits 95 pixels right of screen centre and its bottom 2 pixels
        // above the screen edge; with line height 9 and padding 4 the box is 17 tall.
        int x = centerX + 95;
        int y = screenHeight - height - 2;

        graphics.pose().pushPose();
        try {
            float radius = 4.0f;
            
            // Shadow
            Render2DHelper.drawDropShadow(graphics, x, y, width, height, radius, 6.0f, 0x80000000);
            
            // Background
            Render2DHelper.drawRoundedRect(graphics, x, y, width, height, radius, 0xD80D111A);
            
            // Border
            Render2DHelper.drawRoundedBorder(graphics, x, y, width, height, radius, 1.0f, 0xFF28364B);
            
            graphics.drawString(mc.font, text, x + padding, y + padding, 0xffffd700, false);
            
            // Render notifications
            long currentTime = System.currentTimeMillis();
            // Pruning first means every drawn entry is younger than 2000 ms, so its alpha stays
            // above zero.
            notifications.removeIf(n -> currentTime - n.startTime >= FADE_DURATION);
            
            for (Notification n : notifications) {
                long timeSince = currentTime - n.startTime;
                // Alpha falls linearly while the text rises up to 20 pixels over the fade; at 500
                // ms alpha is 0.75 and yOffset is 5.
                float alpha = 1.0f - (float) timeSince / FADE_DURATION;
                int yOffset = (int) (20.0f * ((float) timeSince / FADE_DURATION));
                
                Component notifText = Component.literal("+" + n.amount + " $");
                
                int notifX = x;
                int notifY = y - 10 - yOffset;
                int alphaInt = Math.max(4, (int)(alpha * 255)); // Альфа ниже 4 шрифт рисует непрозрачной
                // Puts the alpha byte above the green RGB, e.g. 191 gives 0xBF55FF55.
                int color = (alphaInt << 24) | 0x55FF55;
                
                graphics.drawString(mc.font, notifText, notifX, notifY, color, true);
            }
        } finally {
            // Flushes queued draws and pops the pose even if drawing throws, keeping the pose
            // stack balanced.
            graphics.flush();
            graphics.pose().popPose();
        }
    }
}
