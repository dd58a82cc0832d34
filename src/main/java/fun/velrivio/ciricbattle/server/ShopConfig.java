/*
 * Keeps the shop catalogue as a JSON file under the config directory and loads it lazily into one
 * shared instance. get loads on first use, load rereads the file and replaces the instance, and
 * save writes the current instance back. On first run read finds no file, writes the built-in
 * catalogue from createDefault to disk and returns it. A file that cannot be parsed leaves an
 * empty catalogue rather than the defaults. A catalogue is a list of categories, each holding
 * entries, and a category is told apart by name and tier together, as the two default categories
 * sharing one name at tiers 1 and 2 show.
 */
package fun.velrivio.ciricbattle.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.mojang.logging.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.neoforged.fml.loading.FMLPaths;

import org.slf4j.Logger;

public class ShopConfig {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Pretty printing keeps the file indented. With HTML escaping off, characters such as the
     * apostrophes in Vehicle.of('minecraft:boat') are written as they are rather than as Unicode
     * escapes.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private static final File CONFIG_FILE = FMLPaths.CONFIGDIR.get().resolve("battlecraft/battlecraft_shop.json").toFile();

    /**
     * Null until get or load runs; load always leaves it non-null.
     */
    private static ShopConfig INSTANCE;

    public List<Category> categories = new ArrayList<>();

    public static class Category {
        public String name;
        public int tier;
        public List<Entry> items = new ArrayList<>();
    }

    public static class Entry {
        public String itemId;
        /**
         * SNBT text for the item, or null for a plain item, as with the default iron sword.
         */
        public String nbt;
        public int price;
        /**
         * Gson builds entries through the implicit no-arg constructor, so an entry whose JSON
         * omits count keeps 1.
         */
        public int count = 1;
        /**
         * Null means no permission is needed; the default totem requires group.vip.
         */
        public String permission;
    }

    public static ShopConfig get() {
        if (INSTANCE == null) {
            load();
        }
        return INSTANCE;
    }

    public static void load() {
        // A missing file yields the defaults, which are also written to disk. An empty or
        // unparsable file yields null, handled below, and that file is left as it is because write
        // only runs for a missing file.
        INSTANCE = read(CONFIG_FILE, ShopConfig.class, ShopConfig::createDefault);
        if (INSTANCE == null) {
            INSTANCE = new ShopConfig();
        }
    }

    public static void save() {
        write(CONFIG_FILE, INSTANCE);
    }

    // Shared with ModuleConfig: writes and returns the defaults when the file is absent; null when it is empty or unreadable
    static <T> T read(File file, Class<T> type, Supplier<T> defaults) {
        if (!file.exists()) {
            T config = defaults.get();
            write(file, config);
            return config;
        }
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return GSON.fromJson(reader, type);
        } catch (IOException | JsonParseException e) {
            LOGGER.error("Failed to read {}", file, e);
            return null;
        }
    }

    static void write(File file, Object config) {
        // Creates the battlecraft folder on the first write. Failures are only logged, so callers
        // never see an exception and the file may stay missing or stale.
        file.getParentFile().mkdirs();
        try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            GSON.toJson(config, writer);
        } catch (IOException e) {
            LOGGER.error("Failed to write {}", file, e);
        }
    }

    private static ShopConfig createDefault() {
        ShopConfig config = new ShopConfig();
        // The entry arguments are item id, SNBT, price, count and permission. For example, the
        // ammo entry costs 10 with a count of 60.
        config.categories.add(category("Оружие", 1,
                entry("tacz:modern_kinetic_gun", "{GunId:\"tacz:glock_17\",GunFireMode:\"SEMI\",GunCurrentAmmoCount:17,HasBulletInBarrel:1b,BattleCraftTier:1}", 0, 1, null),
                entry("tacz:modern_kinetic_gun", "{GunId:\"tacz:ak47\",GunFireMode:\"AUTO\",GunCurrentAmmoCount:30,HasBulletInBarrel:1b,BattleCraftTier:1}", 150, 1, null),
                entry("tacz:ammo", "{AmmoId:\"tacz:762x39\"}", 10, 60, null),
                entry("minecraft:iron_sword", null, 30, 1, null)));
        config.categories.add(category("Броня", 1,
                entry("minecraft:iron_chestplate", "{BattleCraftTier:1}", 80, 1, null)));
        config.categories.add(category("Расходники", 1,
                entry("minecraft:enchanted_golden_apple", null, 40, 1, null),
                entry("minecraft:totem_of_undying", null, 100, 1, "group.vip")));
        config.categories.add(category("Обвесы", 1,
                entry("tacz:attachment", "{AttachmentId:\"tacz:muzzle_silencer_mirage\"}", 60, 1, null)));
        config.categories.add(category("Техника", 1,
                entry("Vehicle.of('minecraft:boat')", null, 200, 1, null)));
        config.categories.add(category("Броня", 2,
                entry("minecraft:diamond_chestplate", "{BattleCraftTier:2}", 200, 1, null)));
        return config;
    }

    private static Category category(String name, int tier, Entry... items) {
        Category category = new Category();
        category.name = name;
        category.tier = tier;
        // List.of copies the varargs and rejects null elements, so a null entry throws
        // NullPointerException here.
        category.items.addAll(List.of(items));
        return category;
    }

    private static Entry entry(String itemId, String nbt, int price, int count, String permission) {
        Entry entry = new Entry();
        entry.itemId = itemId;
        entry.nbt = nbt;
        entry.price = price;
        entry.count = count;
        entry.permission = permission;
        return entry;
    }
}
