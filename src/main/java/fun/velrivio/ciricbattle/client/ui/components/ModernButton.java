/*
 * Draws a button as a rounded, shadowed panel that eases between normal and hovered looks. Each
 * frame it points an animated float at 1 or 0 depending on hover or focus, then reads its progress
 * for the partial tick. That 0..1 value lifts the panel by up to one pixel, blends the shadow,
 * background, border and text colours, and grows the shadow. An optional icon is laid out with the
 * label as one centred group.
 */
package fun.velrivio.ciricbattle.client.ui.components;

import fun.velrivio.ciricbattle.client.ui.core.AnimationHelper;
import fun.velrivio.ciricbattle.client.ui.core.Render2DHelper;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class ModernButton extends Button {
    /**
     * The animation starts at 0, the unhovered state.
     */
    private final AnimationHelper.AnimFloat hoverAnim = new AnimationHelper.AnimFloat(0F, 15F);
    /**
     * One radius is shared by the shadow, background and border, so they stay aligned.
     */
    private float cornerRadius = 6f;
    private ResourceLocation icon = null;

    /**
     * Colours are ARGB. The F0 alpha leaves backgrounds slightly translucent.
     */
    private static final int NORMAL_BG = 0xF0131822;
    private static final int HOVER_BG = 0xF01C2433;
    private static final int NORMAL_BORDER = 0xFF273449;
    private static final int HOVER_BORDER = 0xFF38BDF8;
    private static final int SHADOW_COLOR = 0x80000000;
    private static final int HOVER_GLOW = 0x5038BDF8;

    public ModernButton(int x, int y, int width, int height, Component message, OnPress onPress) {
        // Supplier::get returns the supplied default narration unchanged.
        super(x, y, width, height, message, onPress, Supplier::get);
    }

    public ModernButton(int x, int y, int width, int height, Component message, ResourceLocation icon, OnPress onPress) {
        super(x, y, width, height, message, onPress, Supplier::get);
        this.icon = icon;
    }

    /**
     * Returns this for chaining, e.g. new ModernButton(...).setCornerRadius(4f).
     */
    public ModernButton setCornerRadius(float radius) {
        this.cornerRadius = radius;
        return this;
    }

    @Override
    public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        boolean hovered = isHoveredOrFocused();
        // The target is reset every frame, so leaving hover or focus eases the value back toward
        // 0.
        hoverAnim.setTarget(hovered ? 1F : 0F);
        float hoverProgress = hoverAnim.get(partialTick);

        // Floats keep the fractional lift from the animation.
        float x = getX(), y = getY();
        float w = width, hgt = height;

        // Эффект подъема при наведении
        float renderY = y - hoverProgress * 1f;

        // 1. Тень и Свечение
        if (hoverProgress > 0.01f) {
            // При наведении увеличиваем размытие и добавляем цветное свечение
            Render2DHelper.drawDropShadow(graphics, x, renderY, w, hgt, cornerRadius, 8f * hoverProgress, AnimationHelper.interpolateColor(SHADOW_COLOR, HOVER_GLOW, hoverProgress));
        } else {
            // Below 0.01 progress, a fixed 4-pixel black shadow is used. Above it, blur is 8 times
            // progress: 4 at half hover and 8 at full, tinted toward the glow colour.
            Render2DHelper.drawDropShadow(graphics, x, renderY, w, hgt, cornerRadius, 4f, SHADOW_COLOR);
        }

        // 2. Фон
        int curBg = AnimationHelper.interpolateColor(NORMAL_BG, HOVER_BG, hoverProgress);
        // At progress 0 this is exactly NORMAL_BG, and at 1 it is HOVER_BG.
        Render2DHelper.drawRoundedRect(graphics, x, renderY, w, hgt, cornerRadius, curBg);

        // 3. Рамка (Стеклянный эффект)
        int curBorder = AnimationHelper.interpolateColor(NORMAL_BORDER, HOVER_BORDER, hoverProgress);
        // The border is 1 pixel wide, drawn over the background at the same lifted position.
        Render2DHelper.drawRoundedBorder(graphics, x, renderY, w, hgt, cornerRadius, 1f, curBorder);

        // 4. Контент (Текст и иконка)
        Minecraft mc = Minecraft.getInstance();
        int textColor = AnimationHelper.interpolateColor(0xFFCBD5E1, 0xFFFFFFFF, hoverProgress);

        int textX = (int) (x + w / 2f);
        // Measured from renderY so the text rises with the panel.
        int textY = (int) (renderY + (hgt - mc.font.lineHeight) / 2f);

        if (icon != null) {
            int iconSize = 14;
            // Icon 14 plus a 4-pixel gap plus the text width. Text 40 wide gives 58, so on a
            // 100-wide button at x=0 the group starts at 21.
            int totalW = iconSize + 4 + mc.font.width(getMessage());
            int startX = (int) (x + (w - totalW) / 2f);
            int iconY = (int) (renderY + (hgt - iconSize) / 2f);
            
            // The whole icon texture is drawn as a 14x14 image.
            graphics.blit(icon, startX, iconY, 0, 0, iconSize, iconSize, iconSize, iconSize);
            // The text starts after the icon and gap and is drawn without a shadow.
            graphics.drawString(mc.font, getMessage(), startX + iconSize + 4, textY, textColor, false);
        } else {
            // Without an icon, the label is centred on textX.
            graphics.drawCenteredString(mc.font, getMessage(), textX, textY, textColor);
        }
    }
}
