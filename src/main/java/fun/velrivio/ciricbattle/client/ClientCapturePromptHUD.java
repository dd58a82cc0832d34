/*
 * Shows a hint pill for opening the shop when the player stands in a base region owned by their
 * team. render finds the first synced region containing the player's position, and only a BASE
 * region goes on to renderBasePrompt. That method checks the config toggle and team ownership,
 * then builds the key hint and draws it with renderPill.
 */
package fun.velrivio.ciricbattle.client;

import fun.velrivio.ciricbattle.client.ui.core.Render2DHelper;
import fun.velrivio.ciricbattle.common.region.Region;
import fun.velrivio.ciricbattle.common.region.RegionType;

import net.minecraft.ChatFormatting;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.network.chat.Component;

public class ClientCapturePromptHUD implements LayeredDraw.Layer {
    public static final ClientCapturePromptHUD INSTANCE = new ClientCapturePromptHUD();

    @Override
    public void render(GuiGraphics guiGraphics, DeltaTracker deltaTracker) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null || mc.options.hideGui) return;

        int sw = guiGraphics.guiWidth();
        int sh = guiGraphics.guiHeight();

        // Find current region
        Region currentRegion = null;
        // Regions are checked in list order and the first one containing the player wins, so
        // overlapping regions resolve to the earlier entry.
        for (Region r : ClientShopData.getRegions()) {
            if (r.contains(mc.player.getX(), mc.player.getY(), mc.player.getZ())) {
                currentRegion = r;
                break;
            }
        }

        if (currentRegion == null) return;

        if (currentRegion.getType() == RegionType.BASE) {
            renderBasePrompt(guiGraphics, mc, currentRegion, sw, sh);
        }
    }

    private void renderBasePrompt(GuiGraphics graphics, Minecraft mc, Region region, int sw, int sh) {
        if (!ClientConfig.INSTANCE.showBuyHint.get()) return;
        String owner = region.getOwnerTeam();
        // A player without a team is compared as an empty string, so no null team name reaches
        // equals.
        String myTeam = mc.player.getTeam() != null ? mc.player.getTeam().getName() : "";

        if (!myTeam.equals(owner)) return; // Only the owning team sees the prompt

        // Uses the bound key's localized name, upper-cased, so the hint follows the player's
        // rebinding.
        String keyName = KeyInit.OPEN_SHOP_KEY.getTranslatedKeyMessage().getString().toUpperCase();
        Component text = Component.translatable("battlecraft.ui.press_to_open_shop", 
                Component.literal("[" + keyName + "]").withStyle(ChatFormatting.GREEN));

        renderPill(graphics, mc, text, 0xFF55FF55, sw, sh);
    }

    private void renderPill(GuiGraphics graphics, Minecraft mc, Component text, int accentColor, int sw, int sh) {
        int w = mc.font.width(text);
        int padding = 10;
        int totalW = w + padding * 2;
        int h = 22;
        // Centred horizontally, 70 pixels above the bottom: with sw 320 and totalW 120, x is 100.
        int x = (sw - totalW) / 2;
        int y = sh - 70;

        // The box is 22 tall with text drawn 6 pixels down; the accent stripe is 2 tall, inset 4
        // on each side, and ends 1 pixel above the bottom edge.
        float radius = 5.0f;

        // Drop shadow
        Render2DHelper.drawDropShadow(graphics, x, y, totalW, h, radius, 8.0f, 0x80000000);

        // Dark background for the pill
        Render2DHelper.drawRoundedRect(graphics, x, y, totalW, h, radius, 0xEA0D111A);

        // Subtle outline
        Render2DHelper.drawRoundedBorder(graphics, x, y, totalW, h, radius, 1.0f, 0xFF273449);

        // Bottom accent stripe
        Render2DHelper.drawRoundedRect(graphics, x + 4, y + h - 3, totalW - 8, 2.0f, 1.0f, accentColor);

        // Text with full opacity
        graphics.drawString(mc.font, text, x + padding, y + 6, 0xFFFFFFFF, false);
        
        // Flushes the buffered shapes and text before the layer returns.
        graphics.flush();
    }
}
