// Stand-in of the host (Minecraft 1.21.1 client): not the real code; written for CiricBattle from its call sites.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;
import net.minecraft.client.renderer.ShaderInstance;

/** GL state: nothing is drawn here, so every call does nothing. */
public final class RenderSystem {
    public static void enableBlend() {}

    public static void disableBlend() {}

    public static void defaultBlendFunc() {}

    public static void setShaderColor(float r, float g, float b, float a) {}

    public static void enableCull() {}

    public static void disableCull() {}

    public static void enableDepthTest() {}

    public static void disableDepthTest() {}

    public static void setShader(Supplier<ShaderInstance> shader) {}

    public static void enableScissor(int x, int y, int width, int height) {}

    public static void disableScissor() {}
}
