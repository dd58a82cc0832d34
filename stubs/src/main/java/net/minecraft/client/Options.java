// Stand-in of the host (Minecraft 1.21.1 client): not the real code; written for CiricBattle from its call sites.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.Arrays;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

public class Options {
    public boolean hideGui;
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", KeyConflictContext.UNIVERSAL, InputConstants.Type.KEYSYM, 69,
            "key.categories.inventory");
    public final KeyMapping keyPlayerList = new KeyMapping("key.playerlist", KeyConflictContext.UNIVERSAL, InputConstants.Type.KEYSYM, 258,
            "key.categories.multiplayer");
    public KeyMapping[] keyMappings = {keyInventory, keyPlayerList};

    /** Stand-in: a mapping registered by a mod joins the list. */
    public void add(KeyMapping key) {
        keyMappings = Arrays.copyOf(keyMappings, keyMappings.length + 1);
        keyMappings[keyMappings.length - 1] = key;
    }
}
