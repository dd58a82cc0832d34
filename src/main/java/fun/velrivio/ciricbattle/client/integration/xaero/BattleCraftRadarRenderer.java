/*
 * Draws a pulsing filled circle with a thicker rim and a small centre dot into a GuiGraphics,
 * using only one-pixel-high rectangles. The one static method takes the RGB of the given colour
 * and ignores its alpha, then sets the alpha from a time-based pulse. It draws the fill rows, then
 * the border rows over them, then the marker, flushes, and resets several RenderSystem states.
 */
package fun.velrivio.ciricbattle.client.integration.xaero;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.GuiGraphics;

public class BattleCraftRadarRenderer {

    public static void drawRadarCircle(GuiGraphics guiGraphics, float cx, float cy, float radius, int color) {
        // A zero or negative radius draws nothing; the cap keeps each row loop to at most 361
        // rows.
        if (radius <= 0) return;
        if (radius > 180) radius = 180; // Cap the radius
        
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;
        
        // Pulsing factor between 0.7 and 1.0
        long time = System.currentTimeMillis();
        // The period is 2200 ms: 550 ms into a cycle sin is 1 and pulse is 1.0, and at 1650 ms
        // pulse is 0.7.
        float pulse = 0.85f + 0.15f * (float) Math.sin((time % 2200L) / 2200.0 * 2 * Math.PI);
        
        // Calculate dynamic alphas using pulse
        int fillA = Math.clamp((int)(40 * pulse), 15, 80);
        int borderA = Math.clamp((int)(215 * pulse), 110, 255);
        
        int fillCol = (fillA << 24) | (r << 16) | (g << 8) | b;
        int borderCol = (borderA << 24) | (r << 16) | (g << 8) | b;
        float borderWidth = 1.75f;
        
        // 1. Draw solid semi-transparent fill using horizontal rows
        int rInt = (int)Math.ceil(radius);
        float innerR = Math.max(0, radius - borderWidth);
        
        for (int dy = -rInt; dy <= rInt; dy++) {
            float dyF = dy;
            if (Math.abs(dyF) > radius) continue;
            // Half-width of the circle's chord on this row; e.g. radius 10 and dy 6 give dx 8, so
            // the row spans cx-8 to cx+8.
            float dx = (float)Math.sqrt(radius * radius - dyF * dyF);
            int xStart = Math.round(cx - dx);
            int xEnd = Math.round(cx + dx);
            int yLevel = Math.round(cy + dyF);
            
            if (xEnd > xStart) {
                guiGraphics.fill(xStart, yLevel, xEnd, yLevel + 1, fillCol);
            }
        }
        
        // 2. Draw outer hollow border
        for (int dy = -rInt; dy <= rInt; dy++) {
            float dyF = dy;
            if (Math.abs(dyF) > radius) continue;
            float dx = (float)Math.sqrt(radius * radius - dyF * dyF);
            int xStart = Math.round(cx - dx);
            int xEnd = Math.round(cx + dx);
            int yLevel = Math.round(cy + dyF);
            
            // Rows whose |dy| reaches the inner radius are drawn solid; other rows get only the
            // two segments between the outer and inner chords. For example radius 10 (innerR 8.25)
            // at dy 0 gives roughly cx-10..cx-8 and cx+8..cx+10 after rounding.
            if (Math.abs(dyF) >= innerR) {
                if (xEnd > xStart) {
                    guiGraphics.fill(xStart, yLevel, xEnd, yLevel + 1, borderCol);
                }
            } else {
                float innerDx = (float)Math.sqrt(innerR * innerR - dyF * dyF);
                int innerXStart = Math.round(cx - innerDx);
                int innerXEnd = Math.round(cx + innerDx);
                
                if (innerXStart > xStart) {
                    guiGraphics.fill(xStart, yLevel, innerXStart, yLevel + 1, borderCol);
                }
                if (xEnd > innerXEnd) {
                    guiGraphics.fill(innerXEnd, yLevel, xEnd, yLevel + 1, borderCol);
                }
            }
        }
        
        // 3. Draw solid center pixel marker
        int centerA = (int)(180 * pulse);
        int centerCol = (centerA << 24) | (r << 16) | (g << 8) | b;
        int icx = Math.round(cx);
        int icy = Math.round(cy);
        // A 3x3 square covering icx-1..icx+1 and icy-1..icy+1, because the right and bottom edges
        // passed to fill are exclusive.
        guiGraphics.fill(icx - 1, icy - 1, icx + 2, icy + 2, centerCol);
        
        // 4. Submit buffers
        guiGraphics.flush();
        
        // Reset render state
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        // These states are set after the flush, so later drawing starts from them rather than from
        // whatever was active before.
        RenderSystem.enableDepthTest();
        RenderSystem.enableCull();
        RenderSystem.defaultBlendFunc();
    }
}
