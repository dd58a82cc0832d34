// Stand-in of the host (Xaero's World Map): not the real code; written for CiricBattle from its call sites.
package xaero.map.controls;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import org.lwjgl.glfw.GLFW;
import xaero.map.gui.GuiMap;

public class ControlsRegister {
    public static final KeyMapping keyOpenMap = new KeyMapping("gui.xaero_open_map", KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_M, "Xaero's World Map");

    /** Stand-in of the map mod's key handling: its key opens the world map. */
    public static void onKeyInput(InputEvent.Key event) {
        Minecraft mc = Minecraft.getInstance();
        if (keyOpenMap.consumeClick() && mc.player != null && mc.screen == null) mc.setScreen(new GuiMap());
    }
}
