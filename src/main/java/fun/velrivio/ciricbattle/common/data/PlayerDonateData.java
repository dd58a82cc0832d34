/*
 * Keeps per-player data, keyed by UUID string, in one lazily loaded instance that Gson persists as
 * pretty-printed JSON under the config directory. get() loads on first use; load() reads the file
 * or, when it is missing or empty, creates empty data and writes it at once. The PlayerDonateInfo
 * setters change memory only, so callers must call save() after changing cirics or upgrades.
 * getOrCreatePlayerInfo saves only when a stored name changes.
 */
package fun.velrivio.ciricbattle.common.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import fun.velrivio.ciricbattle.common.upgrade.UpgradesConfig;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.neoforged.fml.loading.FMLPaths;

public class PlayerDonateData {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final File CONFIG_FILE = FMLPaths.CONFIGDIR.get().resolve("battlecraft/battlecraft-player-donate.json").toFile();
    private static PlayerDonateData INSTANCE;

    /**
     * Serialized as the "players" object; keys are UUID.toString() values.
     */
    public Map<String, PlayerDonateInfo> players = new HashMap<>();

    public static class PlayerDonateInfo {
        public String playerName;
        public int virtualChestRows = 0;
        public Map<String, Integer> upgrades = new HashMap<>();
        public int cirics = 0;

        /**
         * The no-arg constructor keeps the field defaults below for keys absent from the JSON; an
         * explicit null in the file still replaces them, which the null checks on upgrades handle.
         */
        public PlayerDonateInfo() {}

        public PlayerDonateInfo(String playerName) {
            this.playerName = playerName;
        }

        public int getCirics() {
            return this.cirics;
        }

        /**
         * No limits are checked: a negative amount lowers the balance. Nothing is written to disk
         * here.
         */
        public void addCirics(int amount) {
            this.cirics += amount;
        }

        /**
         * A stored level wins even when it is 0. Otherwise the config's default is used, and an id
         * the config does not know gives 0. Example: with upgrades {"armor": 2}, "armor" gives 2,
         * while an unset id whose config default is 1 gives 1.
         */
        public int getUpgradeLevel(String upgradeId) {
            if (this.upgrades != null && this.upgrades.containsKey(upgradeId)) {
                return this.upgrades.get(upgradeId);
            }
            // If not set in JSON, fallback to UpgradesConfig default
            UpgradesConfig.UpgradeEntry entry = UpgradesConfig.get().getUpgrade(upgradeId);
            return entry != null ? entry.defaultLevel : 0;
        }

        public void setUpgradeLevel(String upgradeId, int level) {
            // The map can be null when the JSON had "upgrades": null, so it is recreated before
            // the put.
            if (this.upgrades == null) {
                this.upgrades = new HashMap<>();
            }
            this.upgrades.put(upgradeId, level);
        }
    }

    public static PlayerDonateData get() {
        if (INSTANCE == null) {
            load();
        }
        return INSTANCE;
    }

    public static void load() {
        if (CONFIG_FILE.exists()) {
            try (Reader reader = Files.newBufferedReader(CONFIG_FILE.toPath(), StandardCharsets.UTF_8)) {
                // fromJson returns null for an empty file, which the check below turns into fresh
                // data. A read that fails on first load also leaves INSTANCE null, so empty data
                // is then written over the file.
                INSTANCE = GSON.fromJson(reader, PlayerDonateData.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (INSTANCE == null) {
            INSTANCE = new PlayerDonateData();
            save();
        }
    }

    public static void save() {
        if (INSTANCE == null) return;
        // Creates the config subdirectory first, or opening the writer would fail.
        if (!CONFIG_FILE.getParentFile().exists()) {
            CONFIG_FILE.getParentFile().mkdirs();
        }
        // Each call rewrites the whole file with every player's data.
        try (Writer writer = Files.newBufferedWriter(CONFIG_FILE.toPath(), StandardCharsets.UTF_8)) {
            GSON.toJson(INSTANCE, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public PlayerDonateInfo getOrCreatePlayerInfo(UUID uuid, String playerName) {
        String uuidStr = uuid.toString();
        // A new entry is created with the given name, so the check below finds no difference and
        // does not save it; it is persisted only by a later save().
        PlayerDonateInfo info = players.computeIfAbsent(uuidStr, k -> new PlayerDonateInfo(playerName));
        // Update stored name if it differs from the current one
        if (info.playerName == null || !info.playerName.equals(playerName)) {
            info.playerName = playerName;
            save();
        }
        return info;
    }

    public PlayerDonateInfo getPlayerInfo(UUID uuid) {
        String uuidStr = uuid.toString();
        // Returns null for an unknown player and, unlike getOrCreatePlayerInfo, adds nothing.
        return players.get(uuidStr);
    }
}
