/*
 * Keeps one shared catalogue of purchasable upgrades, each with numbered levels that carry a
 * price, a numeric value and display text, stored as JSON under the mod loader's config directory.
 * get() loads it lazily on first use. load() parses the file with Gson, falls back to the built-in
 * defaults (and writes them out) when nothing usable was read, and otherwise patches older files
 * in place, saving only if something changed. setInstance replaces the shared object directly
 * without touching disk.
 */
package fun.velrivio.ciricbattle.common.upgrade;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.neoforged.fml.loading.FMLPaths;

public class UpgradesConfig {
    /**
     * Pretty printing keeps the file readable for hand edits, and disabling HTML escaping writes
     * characters such as < > & = literally instead of as unicode escapes.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    /**
     * Resolved once when the class loads; the battlecraft subfolder may not exist yet, which is
     * why save() creates parent directories first.
     */
    private static final File CONFIG_FILE = FMLPaths.CONFIGDIR.get().resolve("battlecraft/upgrades.json").toFile();

    /**
     * Stays null until get(), load() or setInstance() assigns it; get() only loads while it is
     * null, so after setInstance(x) every get() returns x without reading the file.
     */
    private static UpgradesConfig INSTANCE;

    /**
     * load() treats a null or empty list the same as a missing file and rebuilds the defaults.
     */
    public List<UpgradeEntry> upgrades = new ArrayList<>();

    /**
     * Levels are matched by their level field, not by their position in the list, so a file may
     * list them in any order.
     */
    public static class UpgradeEntry {
        public String id;
        public String name;
        public String description;
        public String category; // "Инвентарь", "Тактика", "Экономика", "Техника"
        public String icon; // ID предмета
        public int defaultLevel = 0; // Стартовый уровень прокачки
        public int maxLevel;
        public List<LevelEntry> levels = new ArrayList<>();

        public UpgradeEntry() {}
        /**
         * Convenience form that starts the upgrade at level 0.
         */
        public UpgradeEntry(String id, String name, String description, String category, String icon, int maxLevel, List<LevelEntry> levels) {
            this(id, name, description, category, icon, 0, maxLevel, levels);
        }
        public UpgradeEntry(String id, String name, String description, String category, String icon, int defaultLevel, int maxLevel, List<LevelEntry> levels) {
            this.id = id;
            this.name = name;
            this.description = description;
            this.category = category;
            this.icon = icon;
            this.defaultLevel = defaultLevel;
            this.maxLevel = maxLevel;
            // A null list becomes an empty one so getLevelEntry can iterate without a null check.
            this.levels = levels != null ? levels : new ArrayList<>();
        }
        
        /**
         * Linear scan returning the first entry with that level, or null when none matches; for
         * kill_reward_multiplier, level 2 gives price 150 and value 2.0, while level 0 gives null
         * because its levels start at 1.
         */
        public LevelEntry getLevelEntry(int level) {
            for (LevelEntry entry : levels) {
                if (entry.level == level) return entry;
            }
            return null;
        }
    }

    public static class LevelEntry {
        public int level;
        public int price; // Цена этого уровня
        /**
         * The number behind the display text, e.g. the RGO level 2 entry pairs 8.0 with a limit of
         * 8 grenades.
         */
        public double value; // Числовое значение (например, 2.0 -> x2 к награде)
        public String valueDisplay; // Текстовое описание значения

        public LevelEntry() {}
        public LevelEntry(int level, int price, double value, String valueDisplay) {
            this.level = level;
            this.price = price;
            this.value = value;
            this.valueDisplay = valueDisplay;
        }
    }

    public static UpgradesConfig get() {
        if (INSTANCE == null) {
            load();
        }
        return INSTANCE;
    }

    public static void setInstance(UpgradesConfig config) {
        INSTANCE = config;
    }

    /**
     * If the file exists but reading or parsing throws, the error is only printed and INSTANCE
     * keeps whatever it held before, so a repeated call can fall through to the migrations with
     * the previous data.
     */
    public static void load() {
        if (CONFIG_FILE.exists()) {
            try (Reader reader = Files.newBufferedReader(CONFIG_FILE.toPath(), StandardCharsets.UTF_8)) {
                INSTANCE = GSON.fromJson(reader, UpgradesConfig.class);
            } catch (IOException | JsonParseException e) {
                e.printStackTrace();
            }
        }

        // Also covers an empty file, for which Gson returns null; saving here overwrites a
        // malformed or empty file with the defaults.
        if (INSTANCE == null || INSTANCE.upgrades == null || INSTANCE.upgrades.isEmpty()) {
            INSTANCE = new UpgradesConfig();
            INSTANCE.initDefaults();
            save();
        } else {
            // Tracks whether any migration changed data, so the file is rewritten only when
            // needed.
            boolean dirty = false;
            // Миграция: обновляет название и описания дронов в старых конфигах
            UpgradeEntry droneEntry = INSTANCE.getUpgrade("drone_limit");
            // The check looks for that substring in the name, and the new name contains it, so the
            // patch runs at most once per file; only the display text of levels 1 and 2 changes,
            // while prices and values stay as they were.
            if (droneEntry != null && !droneEntry.name.contains("миномета")) {
                droneEntry.name = "Лимит дронов и снарядов миномета";
                droneEntry.description = "Увеличивает максимальное количество боевых дронов и снарядов для миномета в инвентаре";
                for (LevelEntry lvl : droneEntry.levels) {
                    if (lvl.level == 1) lvl.valueDisplay = "Максимум 8 дронов и снарядов миномета в инвентаре";
                    if (lvl.level == 2) lvl.valueDisplay = "Максимум 12 дронов и снарядов миномета в инвентаре";
                }
                dirty = true;
            }

            // Добавляет улучшение лимита мин ТМ-62, если его нет
            if (INSTANCE.getUpgrade("tm_62_limit") == null) {
                List<LevelEntry> tm62Levels = new ArrayList<>();
                tm62Levels.add(new LevelEntry(1, 150, 4.0, "Максимум 4 мин ТМ-62 в инвентаре"));
                tm62Levels.add(new LevelEntry(2, 300, 6.0, "Максимум 6 мин ТМ-62 в инвентаре"));
                INSTANCE.upgrades.add(new UpgradeEntry("tm_62_limit", "Лимит мин ТМ-62", "Увеличивает максимальное количество противотанковых мин ТМ-62, переносимых в инвентаре", "Инвентарь", "superbwarfare:tm_62", 0, 2, tm62Levels));
                dirty = true;
            }

            if (dirty) {
                save();
            }
        }
    }

    /**
     * Writes whatever INSTANCE currently holds, including one set through setInstance; write
     * errors are printed and not rethrown, so callers cannot tell whether the file was updated.
     */
    public static void save() {
        if (!CONFIG_FILE.getParentFile().exists()) {
            CONFIG_FILE.getParentFile().mkdirs();
        }
        try (Writer writer = Files.newBufferedWriter(CONFIG_FILE.toPath(), StandardCharsets.UTF_8)) {
            GSON.toJson(INSTANCE, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Comparison ignores case, so "DRONE_LIMIT" finds drone_limit; entries with a null id are
     * skipped, and with duplicate ids the first one wins.
     */
    public UpgradeEntry getUpgrade(String id) {
        for (UpgradeEntry e : upgrades) {
            if (e.id != null && e.id.equalsIgnoreCase(id)) return e;
        }
        return null;
    }

    /**
     * Clearing first makes the call rebuild the list from scratch; it adds nine upgrades, each
     * with a maxLevel equal to the highest level it defines.
     */
    private void initDefaults() {
        upgrades.clear();
        // --- Категория: ИНВЕНТАРЬ ---
        // 1. Лимит тяжелого оружия (РПГ, ИГЛа)
        List<LevelEntry> heavyLevels = new ArrayList<>();
        heavyLevels.add(new LevelEntry(1, 250, 2.0, "Максимум 2 тяжелых оружия в инвентаре"));
        // A single paid level; the upgrade starts at level 0 with no entry of its own.
        upgrades.add(new UpgradeEntry("heavy_weapon_limit", "Лимит тяжелого оружия", "Позволяет носить в инвентаре больше единиц тяжелого вооружения (РПГ / Игла)", "Инвентарь", "superbwarfare:rpg", 0, 1, heavyLevels));

        // 2. Увеличение лимита гранат РГО
        List<LevelEntry> rgoLevels = new ArrayList<>();
        rgoLevels.add(new LevelEntry(1, 100, 4.0, "Максимум 4 гранат РГО в инвентаре"));
        rgoLevels.add(new LevelEntry(2, 200, 8.0, "Максимум 8 гранат РГО в инвентаре"));
        upgrades.add(new UpgradeEntry("rgo_limit", "Лимит гранат РГО", "Увеличивает максимальное количество гранат РГО, переносимых в инвентаре", "Инвентарь", "superbwarfare:rgo_grenade", 0, 2, rgoLevels));

        // 3. Лимит дронов и снарядов миномета
        List<LevelEntry> droneLevels = new ArrayList<>();
        droneLevels.add(new LevelEntry(1, 150, 8.0, "Максимум 8 дронов и снарядов миномета в инвентаре"));
        droneLevels.add(new LevelEntry(2, 300, 12.0, "Максимум 12 дронов и снарядов миномета в инвентаре"));
        upgrades.add(new UpgradeEntry("drone_limit", "Лимит дронов и снарядов миномета", "Увеличивает максимальное количество боевых дронов и снарядов для миномета в инвентаре", "Инвентарь", "superbwarfare:drone", 0, 2, droneLevels));

        // 4. Лимит мин ТМ-62
        List<LevelEntry> tm62Levels = new ArrayList<>();
        tm62Levels.add(new LevelEntry(1, 150, 4.0, "Максимум 4 мин ТМ-62 в инвентаре"));
        tm62Levels.add(new LevelEntry(2, 300, 6.0, "Максимум 6 мин ТМ-62 в инвентаре"));
        upgrades.add(new UpgradeEntry("tm_62_limit", "Лимит мин ТМ-62", "Увеличивает максимальное количество противотанковых мин ТМ-62, переносимых в инвентаре", "Инвентарь", "superbwarfare:tm_62", 0, 2, tm62Levels));

        // --- Категория: ТАКТИКА ---
        // 1. Быстрая телепортация
        List<LevelEntry> warpLevels = new ArrayList<>();
        // The value is the number of seconds taken off the delay, 1 to 3; level 3 costs the same
        // 200 as level 2.
        warpLevels.add(new LevelEntry(1, 100, 1.0, "-1 сек. к задержке телепортации"));
        warpLevels.add(new LevelEntry(2, 200, 2.0, "-2 сек. к задержке телепортации"));
        warpLevels.add(new LevelEntry(3, 200, 3.0, "-3 сек. к задержке телепортации"));
        upgrades.add(new UpgradeEntry("warp_speed", "Быстрая телепортация", "Ускоряет время ожидания при телепортации на точку и к союзникам", "Тактика", "minecraft:ender_pearl", 0, 3, warpLevels));

        // --- Категория: ТЕХНИКА ---
        // 1. Личные перезарядки техники
        List<LevelEntry> vehicleLevels = new ArrayList<>();
        // A value of 1.0 acts as an on flag here, since this upgrade has only the one level.
        vehicleLevels.add(new LevelEntry(1, 300, 1.0, "Индивидуальный кулдаун техники"));
        upgrades.add(new UpgradeEntry("personal_vehicle_cooldown", "Личная перезарядка техники", "Перезарядка покупки военной техники становится индивидуальной, а не общей для команды", "Техника", "minecraft:minecart", 0, 1, vehicleLevels));

        // --- Категория: ИНВЕНТАРЬ ---
        // 2. Безопасный слот (Страховка инвентаря)
        List<LevelEntry> safeSlotLevels = new ArrayList<>();
        safeSlotLevels.add(new LevelEntry(1, 200, 1.0, "Слот 1 защищен от выпадения"));
        upgrades.add(new UpgradeEntry("safe_slot", "Безопасный слот", "Оружие и предметы из первого слота инвентаря не выпадают при смерти", "Инвентарь", "minecraft:totem_of_undying", 0, 1, safeSlotLevels));

        // --- Категория: ЭКОНОМИКА ---
        // 1. Увеличенная награда за убийство
        List<LevelEntry> killLevels = new ArrayList<>();
        // Starting at defaultLevel 1 with a free level 1 worth 1.0 means every player begins at
        // the standard reward; buying level 2 for 150 doubles it.
        killLevels.add(new LevelEntry(1, 0, 1.0, "x1 к награде (Стандарт)"));
        killLevels.add(new LevelEntry(2, 150, 2.0, "x2 к награде"));
        upgrades.add(new UpgradeEntry("kill_reward_multiplier", "Улучшение награды за убийство", "Увеличивает получаемые деньги за уничтожение противников и вражеской техники", "Экономика", "minecraft:golden_sword", 1, 2, killLevels));

        // 2. Увеличенная награда за майнинг
        List<LevelEntry> miningLevels = new ArrayList<>();
        // Same shape as the kill reward: level 1 is the free default, and level 2 costs 150 and
        // doubles the mining reward.
        miningLevels.add(new LevelEntry(1, 0, 1.0, "x1 к награде (Стандарт)"));
        miningLevels.add(new LevelEntry(2, 150, 2.0, "x2 к награде"));
        upgrades.add(new UpgradeEntry("mining_reward_multiplier", "Улучшение награды за майнинг", "Увеличивает получаемые деньги за добычу полезных ископаемых и ресурсов", "Экономика", "minecraft:diamond_pickaxe", 1, 2, miningLevels));
    }
}
