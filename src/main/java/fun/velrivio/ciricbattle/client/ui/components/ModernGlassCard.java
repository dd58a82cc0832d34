/*
 * Draws a dark rounded panel with an optional centred header title through Render2DHelper and
 * GuiGraphics. Layers go in a fixed order: shadow, body, header band and divider, border, then
 * title. This keeps the border over the header fills and the text over everything.
 */
package fun.velrivio.ciricbattle.client.ui.components;

import fun.velrivio.ciricbattle.client.ui.core.Render2DHelper;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class ModernGlassCard {
    private static final int PANEL_BG = 0xF60D111A;
    private static final int PANEL_HEADER_BG = 0xF6131822;
    private static final int PANEL_BORDER = 0xFF28364B;
    private static final int PANEL_DIVIDER = 0xFF202C3E;
    private static final int PANEL_SHADOW = 0x80000000;

    public static void draw(GuiGraphics graphics, float x, float y, float width, float height, float radius) {
        // Draws the card with no header.
        draw(graphics, x, y, width, height, radius, null);
    }

    public static void draw(GuiGraphics graphics, float x, float y, float width, float height, float radius, Component headerTitle) {
        Render2DHelper.drawDropShadow(graphics, x, y, width, height, radius, 10f, PANEL_SHADOW);

        Render2DHelper.drawRoundedRect(graphics, x, y, width, height, radius, PANEL_BG);

        if (headerTitle != null) {
            float headerH = 28f;
            Render2DHelper.drawRoundedRect(graphics, x, y, width, headerH, radius, PANEL_HEADER_BG);
            // Squares off the lower corners of the rounded header band by filling from y + radius
            // down to the header's bottom edge.
            graphics.fill((int)x, (int)(y + radius), (int)(x + width), (int)(y + headerH), PANEL_HEADER_BG);
            // One-pixel divider under the header, inset 8 px from each side.
            graphics.fill((int)(x + 8), (int)(y + headerH), (int)(x + width - 8), (int)(y + headerH + 1f), PANEL_DIVIDER);
        }

        Render2DHelper.drawRoundedBorder(graphics, x, y, width, height, radius, 1f, PANEL_BORDER);

        if (headerTitle != null) {
            float headerH = 28f;
            Minecraft mc = Minecraft.getInstance();
            int titleW = mc.font.width(headerTitle);
            // Centres the title, e.g. width 200 and titleW 60 give textX = x + 70.
            int textX = (int)(x + (width - titleW) / 2f);
            int textY = (int)(y + (headerH - mc.font.lineHeight) / 2f);
            graphics.drawString(mc.font, headerTitle, textX, textY, 0xFFFFFFFF, false);
            // Flushes pending draws so the title is submitted with the card.
            graphics.flush();
        }
    }
}
