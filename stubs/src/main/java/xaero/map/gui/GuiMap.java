// Stand-in of the host (Xaero's World Map): not the real code; written for CiricBattle from its call sites.
package xaero.map.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The world map screen, centred on the player. Its map is a texture (not recorded); cameraX/cameraZ (blocks) and scale
 * (screen pixels per block) are what other mods read.
 */
public class GuiMap extends Screen {
    private double cameraX;
    private double cameraZ;
    private double scale;
    private boolean placed;

    public GuiMap() {
        super(Component.literal("World Map"));
    }

    @Override
    protected void init() {
        if (placed || minecraft.player == null) return;
        cameraX = minecraft.player.getX();
        cameraZ = minecraft.player.getZ();
        scale = minecraft.getWindow().getGuiScale();
        placed = true;
    }

    /** Closes the right-click menu (the stand-in has none). */
    public void closeRightClick() {}

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.drawString(font, "World Map " + Math.round(cameraX) + ", " + Math.round(cameraZ), 4, 4, -1, true);
        super.render(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean isPauseScreen() { return false; }
}
