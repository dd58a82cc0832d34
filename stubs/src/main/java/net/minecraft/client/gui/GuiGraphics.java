// Stand-in of the host (Minecraft 1.21.1 client): not the real code; written for CiricBattle from its call sites.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Optional;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import org.joml.Vector3f;

/**
 * Draws nothing: it records the text of a frame ("x,y text", in GUI pixels after the pose transform, formatting codes
 * removed, text outside the screen or the scissor area left out) and ignores shapes and textures. An item is recorded
 * as "[item id]".
 */
public class GuiGraphics {
    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();
    private final Deque<int[]> scissors = new ArrayDeque<>();
    private final List<String> recorded = new ArrayList<>();

    public GuiGraphics(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Stand-in: the text recorded so far, one "x,y text" line per string drawn. */
    public List<String> recordedText() {
        return recorded;
    }

    public PoseStack pose() { return pose; }

    public MultiBufferSource.BufferSource bufferSource() { return bufferSource; }

    public void flush() {}

    public int guiWidth() { return minecraft.getWindow().getGuiScaledWidth(); }

    public int guiHeight() { return minecraft.getWindow().getGuiScaledHeight(); }

    public void fill(int x1, int y1, int x2, int y2, int color) {}

    public void fillGradient(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {}

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int texWidth, int texHeight) {}

    public void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth, int vHeight,
                     int texWidth, int texHeight) {}

    public void enableScissor(int minX, int minY, int maxX, int maxY) {
        Vector3f a = toScreen(minX, minY), b = toScreen(maxX, maxY);
        int[] box = {Math.round(a.x), Math.round(a.y), Math.round(b.x), Math.round(b.y)};
        int[] outer = scissors.peek();
        if (outer != null) box = new int[]{Math.max(box[0], outer[0]), Math.max(box[1], outer[1]),
                Math.min(box[2], outer[2]), Math.min(box[3], outer[3])};
        scissors.push(box);
    }

    public void disableScissor() {
        // Popping with no scissor area left does nothing here, while the game's scissor stack
        // throws an IllegalStateException on underflow.
        scissors.poll();
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        return drawString(font, text, (float) x, (float) y, color, shadow);
    }

    public int drawString(Font font, String text, float x, float y, int color, boolean shadow) {
        if (text == null) return 0;
        record(x, y, text);
        return (int) x + font.width(text) + (shadow ? 1 : 0);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getString(), x, y, color, shadow);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getString(), x, y, color, shadow);
    }

    public void drawCenteredString(Font font, String text, int centerX, int y, int color) {
        drawString(font, text, centerX - font.width(text) / 2, y, color, true);
    }

    public void drawCenteredString(Font font, Component text, int centerX, int y, int color) {
        drawCenteredString(font, text.getString(), centerX, y, color);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) record(x, y, "[" + BuiltInRegistries.ITEM.getKey(stack.getItem()) + "]");
    }

    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        renderItemDecorations(font, stack, x, y, null);
    }

    /** Draws the count (or the given text) at the stack's lower right corner, as the game does. */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y, String text) {
        if (stack.isEmpty()) return;
        String label = text != null ? text : stack.getCount() != 1 ? String.valueOf(stack.getCount()) : null;
        if (label != null) drawString(font, label, x + 19 - 2 - font.width(label), y + 6 + 3, 0xFFFFFF, true);
    }

    public void renderTooltip(Font font, ItemStack stack, int mouseX, int mouseY) {
        // Only the hover name is recorded, while the game draws the item's full tooltip lines from
        // Screen.getTooltipFromItem together with its tooltip image.
        renderComponentTooltip(font, List.of(stack.getHoverName()), mouseX, mouseY);
    }

    public void renderTooltip(Font font, List<Component> lines, Optional<TooltipComponent> image, int mouseX, int mouseY) {
        // The image argument is ignored here, while the game draws the tooltip component below the
        // text lines.
        renderComponentTooltip(font, lines, mouseX, mouseY);
    }

    public void renderComponentTooltip(Font font, List<Component> lines, int mouseX, int mouseY) {
        for (int i = 0; i < lines.size(); i++) {
            // Lines always start at mouse +12,-12 and sit 10 pixels apart; the game's positioner
            // also moves a tooltip that would cross the right or bottom screen edge.
            drawString(font, lines.get(i).getString(), mouseX + 12, mouseY - 12 + i * 10, -1, true);
        }
    }

    /** Stand-in: a GUI rectangle placed by the current pose, as {x, y, width, height} on the screen. */
    public int[] screenBox(int x, int y, int width, int height) {
        Vector3f a = toScreen(x, y), b = toScreen(x + width, y + height);
        return new int[]{Math.round(a.x), Math.round(a.y), Math.round(b.x - a.x), Math.round(b.y - a.y)};
    }

    private Vector3f toScreen(float x, float y) {
        return pose.last().pose().transformPosition(x, y, 0, new Vector3f());
    }

    private void record(float x, float y, String text) {
        String plain = text.replaceAll("\u00a7.", "").strip();
        if (plain.isEmpty()) return;
        Vector3f p = toScreen(x, y);
        int sx = Math.round(p.x), sy = Math.round(p.y);
        int[] box = scissors.peek();
        if (box != null && (sx < box[0] || sy < box[1] || sx >= box[2] || sy >= box[3])) return;
        if (sx >= guiWidth() || sy >= guiHeight() || sy < -8) return;
        recorded.add(sx + "," + sy + " " + plain);
    }
}
