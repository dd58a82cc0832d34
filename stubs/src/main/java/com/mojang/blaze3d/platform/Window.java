// Stand-in of the host (Minecraft 1.21.1 client): not the real code; written for CiricBattle from its call sites.
package com.mojang.blaze3d.platform;

/** A window of a given size: no real window exists here (a test may resize it). */
public final class Window {
    private int width;
    private int height;
    private final int guiScale;

    public Window(int width, int height, int guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }

    /** Stand-in entry: the window is resized to width x height pixels (the GUI scale stays). */
    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public long getWindow() { return 1L; }

    public double getGuiScale() { return guiScale; }

    public int getScreenWidth() { return width; }

    public int getScreenHeight() { return height; }

    /**
     * Rounds down here, while Minecraft rounds a partial unit up.
     */
    public int getGuiScaledWidth() { return width / guiScale; }

    public int getGuiScaledHeight() { return height / guiScale; }
}
