/*
 * Draws a cooldown panel for the virtual chest and shop opening as a HUD layer, using remaining
 * times from ClientCooldownData. It draws nothing unless the GUI is shown, a player exists,
 * setHasAnyBattlecraftPermission was last given true, and at least one of those two cooldowns is
 * still running. The panel sits below ClientTeamHUD, offset by its lastHeight. Its scale depends
 * on window height rather than on the GUI scale setting.
 */
package fun.velrivio.ciricbattle.client;

import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.network.chat.Component;

public class ClientCooldownHUD implements LayeredDraw.Layer {
    public static final ClientCooldownHUD INSTANCE = new ClientCooldownHUD();

    // Флаг, устанавливаемый при синхронизации прав
    private static boolean hasAnyBattlecraftPermission = false;

    public static void setHasAnyBattlecraftPermission(boolean hasPermission) {
        hasAnyBattlecraftPermission = hasPermission;
    }

    @Override
    public void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        if (Minecraft.getInstance().options.hideGui) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;

        // Если у игрока нет прав battlecraft, не рисуем вообще
        if (!hasAnyBattlecraftPermission) return;

        Map<String, Integer> cooldowns = ClientCooldownData.getCooldowns();
        // getCooldowns leaves out expired entries, so an empty map means nothing is running.
        if (cooldowns.isEmpty()) return;

        // Рисуем только если есть перезарядка виртуального сундука или магазина
        boolean hasVirtualChest = cooldowns.containsKey("virtualchest");
        boolean hasOpenShop = cooldowns.containsKey("openshop");
        if (!hasVirtualChest && !hasOpenShop) return;

        float guiScale = (float) mc.getWindow().getGuiScale();
        float windowHeight = mc.getWindow().getScreenHeight();
        float rawScale = windowHeight / 540.0f;
        // One unit per 540 pixels of window height, rounded and at least 1, so 1080 gives 2 and
        // 700 gives 1.
        float targetScale = Math.max(1.0f, Math.round(rawScale));

        graphics.pose().pushPose();
        try {
            // Undoes the GUI scale so the next scale works in raw window pixels.
            graphics.pose().scale(1.0f / guiScale, 1.0f / guiScale, 1.0f);
            graphics.pose().scale(targetScale, targetScale, 1.0f);

            int x = 15;
            int y = 180 + ClientTeamHUD.lastHeight + 10; // Ниже TeamHUD
            int padding = 4;
            int lineHeight = mc.font.lineHeight + 2;
            int currentY = y;

            // Заголовок
            Component title = Component.literal("Перезарядка:").withStyle(ChatFormatting.GOLD);
            int titleWidth = mc.font.width(title);
            // Each line gets its own semi-transparent black box, sized to its text width plus
            // padding.
            graphics.fill(x - 2, currentY - 2, x + titleWidth + padding * 2, currentY + lineHeight, 0x90000000);
            graphics.drawString(mc.font, title, x + padding, currentY, 0xFFFFD700, true);
            // The extra 4 units separate the title from the rows below it.
            currentY += lineHeight + 4;

            // Виртуальный сундук
            if (hasVirtualChest) {
                int remaining = cooldowns.get("virtualchest");
                Component text = Component.literal("Виртуальный сундук: " + remaining + " сек.")
                    .withStyle(remaining > 0 ? ChatFormatting.RED : ChatFormatting.GREEN);
                int textWidth = mc.font.width(text);
                graphics.fill(x - 2, currentY - 2, x + textWidth + padding * 2, currentY + lineHeight, 0x90000000);
                graphics.drawString(mc.font, text, x + padding, currentY, 0xFFFFFFFF, true);
                // Advances only when the chest row was drawn, so the shop row moves up when it is
                // shown alone.
                currentY += lineHeight + 2;
            }

            // Открытие магазина
            if (hasOpenShop) {
                int remaining = cooldowns.get("openshop");
                Component text = Component.literal("Открытие магазина: " + remaining + " сек.")
                    .withStyle(remaining > 0 ? ChatFormatting.RED : ChatFormatting.GREEN);
                int textWidth = mc.font.width(text);
                graphics.fill(x - 2, currentY - 2, x + textWidth + padding * 2, currentY + lineHeight, 0x90000000);
                graphics.drawString(mc.font, text, x + padding, currentY, 0xFFFFFFFF, true);
            }
        } finally {
            // Runs even if drawing throws, so the pose stack is always restored for later layers.
            graphics.flush();
            graphics.pose().popPose();
        }
    }
}
