// Stand-in of the host (Minecraft 1.21.1 client): not the real code; written for CiricBattle from its call sites.
package com.mojang.blaze3d.platform;

/** A fixed window: no real window exists here. */
public final class Window {
    private final int width;
    private final int height;
    private final int guiScale;

    public Window(int width, int height, int guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }

    public long getWindow() { return 1L; }

    public double getGuiScale() { return guiScale; }

    public int getScreenWidth() { return width; }

    public int getScreenHeight() { return height; }

    public int getGuiScaledWidth() { return width / guiScale; }

    public int getGuiScaledHeight() { return height / guiScale; }
}
