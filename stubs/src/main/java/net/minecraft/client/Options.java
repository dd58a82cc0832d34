// Stand-in of the host (Minecraft 1.21.1 client): not the real code; written for CiricBattle from its call sites.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

public class Options {
    public boolean hideGui;
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", KeyConflictContext.UNIVERSAL, InputConstants.Type.KEYSYM, 69,
            "key.categories.inventory");
    public final KeyMapping keyPlayerList = new KeyMapping("key.playerlist", KeyConflictContext.UNIVERSAL, InputConstants.Type.KEYSYM, 258,
            "key.categories.multiplayer");
    public KeyMapping[] keyMappings = {keyInventory, keyPlayerList};

    /** Stand-in: a mapping registered by a mod joins the list, bound as the game folder's options.txt says ("key_NAME:key.keyboard.j"). */
    public void add(KeyMapping key) {
        keyMappings = Arrays.copyOf(keyMappings, keyMappings.length + 1);
        keyMappings[keyMappings.length - 1] = key;
        Path file = FMLPaths.GAMEDIR.get().resolve("options.txt");
        try {
            for (String line : Files.exists(file) ? Files.readAllLines(file) : List.<String>of()) {
                if (line.startsWith("key_" + key.getName() + ":")) {
                    String name = line.substring(line.lastIndexOf('.') + 1);
                    key.setKey(new InputConstants.Key(InputConstants.Type.KEYSYM, InputConstants.keyCode(name)));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
