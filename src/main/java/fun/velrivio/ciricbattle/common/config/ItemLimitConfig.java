package fun.velrivio.ciricbattle.common.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import net.neoforged.fml.loading.FMLPaths;

public class ItemLimitConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private static final File CONFIG_FILE = FMLPaths.CONFIGDIR.get().resolve("battlecraft/item_limits.json").toFile();

    private static ItemLimitConfig INSTANCE;

    public Map<String, Integer> limits = new HashMap<>();

    public static ItemLimitConfig get() {
        if (INSTANCE == null) {
            load();
        }
        return INSTANCE;
    }

    public static void load() {
        if (CONFIG_FILE.exists()) {
            try (Reader reader = Files.newBufferedReader(CONFIG_FILE.toPath(), StandardCharsets.UTF_8)) {
                // An empty file makes Gson return null here, which the fallback below replaces
                // with a fresh instance. If parsing fails, INSTANCE keeps whatever it held before.
                INSTANCE = GSON.fromJson(reader, ItemLimitConfig.class);
            } catch (IOException | JsonParseException e) {
                e.printStackTrace();
            }
        }
        if (INSTANCE == null) {
            INSTANCE = new ItemLimitConfig();
        }

        // An explicit "limits": null in the file would otherwise leave the map null.
        if (INSTANCE.limits == null) {
            INSTANCE.limits = new HashMap<>();
        }

        // Add default limits missing from the file and write it back if anything changed
        boolean dirty = false;
        // Defaults are added only for missing keys, so a value set in the file is kept, even zero
        // or negative.
        if (!INSTANCE.limits.containsKey("minecraft:enchanted_golden_apple")) {
            INSTANCE.limits.put("minecraft:enchanted_golden_apple", 5);
            dirty = true;
        }
        if (!INSTANCE.limits.containsKey("superbwarfare:rgo_grenade")) {
            INSTANCE.limits.put("superbwarfare:rgo_grenade", 8);
            dirty = true;
        }
        if (!INSTANCE.limits.containsKey("superbwarfare:drone")) {
            INSTANCE.limits.put("superbwarfare:drone", 4);
            dirty = true;
        }
        if (!INSTANCE.limits.containsKey("superbwarfare:swarm_drone")) {
            INSTANCE.limits.put("superbwarfare:swarm_drone", 4);
            dirty = true;
        }
        if (!INSTANCE.limits.containsKey("superbwarfare:tm_62")) {
            INSTANCE.limits.put("superbwarfare:tm_62", 2);
            dirty = true;
        }
        if (!INSTANCE.limits.containsKey("superbwarfare:mortar_shell")) {
            INSTANCE.limits.put("superbwarfare:mortar_shell", 4);
            dirty = true;
        }
        if (!INSTANCE.limits.containsKey("superbwarfare:mortar_shell_smoke")) {
            INSTANCE.limits.put("superbwarfare:mortar_shell_smoke", 4);
            dirty = true;
        }
        if (!INSTANCE.limits.containsKey("superbwarfare:mortar_shell_wp")) {
            INSTANCE.limits.put("superbwarfare:mortar_shell_wp", 4);
            dirty = true;
        }
        if (!INSTANCE.limits.containsKey("superbwarfare:potion_mortar_shell")) {
            INSTANCE.limits.put("superbwarfare:potion_mortar_shell", 4);
            dirty = true;
        }

        // On a first load of an unreadable file every default is missing, so this overwrites that
        // file with the defaults.
        if (dirty || !CONFIG_FILE.exists()) {
            save();
        }
    }

    public static void save() {
        // Does nothing until load() has run at least once.
        if (INSTANCE == null) return;
        if (!CONFIG_FILE.getParentFile().exists()) {
            CONFIG_FILE.getParentFile().mkdirs();
        }
        try (Writer writer = Files.newBufferedWriter(CONFIG_FILE.toPath(), StandardCharsets.UTF_8)) {
            GSON.toJson(INSTANCE, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Returns -1 when the item has no positive limit
    public int getLimit(String itemId) {
        if (itemId == null || limits == null) return -1;
        Integer val = limits.get(itemId);
        // Zero or negative values count as no limit. For example, a stored 0 returns -1.
        return (val != null && val > 0) ? val : -1;
    }
}
