// Stand-in of the host (TaCZ): not the real code; written for CiricBattle from its call sites.
package com.tacz.guns.client.input;

import com.mojang.blaze3d.platform.InputConstants;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.client.gui.GunRefitScreen;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import org.lwjgl.glfw.GLFW;

public class RefitKey {
    public static final KeyMapping REFIT_KEY = new KeyMapping("key.tacz.refit", KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_Z, "key.category.tacz");

    /** Stand-in of TaCZ's key handling: the key opens the refit screen when the main hand holds a gun. */
    public static void onKeyInput(InputEvent.Key event) {
        Minecraft mc = Minecraft.getInstance();
        if (event.getAction() != GLFW.GLFW_PRESS || !REFIT_KEY.matches(event.getKey(), event.getScanCode())) return;
        if (mc.player != null && mc.screen == null && IGun.getIGunOrNull(mc.player.getMainHandItem()) != null)
            mc.setScreen(new GunRefitScreen());
    }
}
