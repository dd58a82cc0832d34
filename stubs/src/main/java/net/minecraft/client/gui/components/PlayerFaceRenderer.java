// Stand-in of the host (Minecraft 1.21.1 client): not the real code; written for CiricBattle from its call sites.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public class PlayerFaceRenderer {
    /** A texture: nothing is recorded. */
    public static void draw(GuiGraphics guiGraphics, ResourceLocation skinTexture, int x, int y, int size) {}
}
