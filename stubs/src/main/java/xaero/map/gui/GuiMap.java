// Stand-in of the host (Xaero's World Map): not the real code; written for CiricBattle from its call sites.
package xaero.map.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The world map screen, centred on the player: dragging with the left button moves it, the wheel zooms. Its map is a
 * texture (not recorded); cameraX/cameraZ (blocks) and scale (screen pixels per block) are what other mods read.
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
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (button != 0) return false;
        double guiScale = minecraft.getWindow().getGuiScale();
        cameraX -= dragX * guiScale / scale;
        cameraZ -= dragY * guiScale / scale;
        return true;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        scale = Math.clamp(scrollY > 0 ? scale * 2 : scale / 2, 0.0625, 64);
        return true;
    }

    @Override
    public boolean isPauseScreen() { return false; }
}
