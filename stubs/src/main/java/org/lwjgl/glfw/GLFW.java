// Stand-in of the host (LWJGL 3.3.3 GLFW): not the real code; written for CiricBattle from its call sites.
package org.lwjgl.glfw;

/** The GLFW constants the game uses, and {@code glfwGetKey} answered from a stand-in keyboard (no native window here). */
public final class GLFW {
    public static final int GLFW_RELEASE = 0, GLFW_PRESS = 1;
    public static final int GLFW_MOD_SHIFT = 0x1, GLFW_MOD_CONTROL = 0x2, GLFW_MOD_ALT = 0x4;
    public static final int GLFW_KEY_B = 66, GLFW_KEY_M = 77, GLFW_KEY_Y = 89, GLFW_KEY_Z = 90;
    public static final int GLFW_KEY_ESCAPE = 256, GLFW_KEY_TAB = 258;
    public static final int GLFW_KEY_LEFT_SHIFT = 340, GLFW_KEY_LEFT_CONTROL = 341, GLFW_KEY_LEFT_ALT = 342;
    public static final int GLFW_KEY_RIGHT_SHIFT = 344, GLFW_KEY_RIGHT_CONTROL = 345, GLFW_KEY_RIGHT_ALT = 346;

    private static final boolean[] DOWN = new boolean[512];

    public static int glfwGetKey(long window, int key) {
        return key >= 0 && key < DOWN.length && DOWN[key] ? GLFW_PRESS : GLFW_RELEASE;
    }

    /** Stand-in: the keyboard state that glfwGetKey reports. */
    public static void standInSetKey(int key, boolean down) {
        if (key >= 0 && key < DOWN.length) DOWN[key] = down;
    }
}
