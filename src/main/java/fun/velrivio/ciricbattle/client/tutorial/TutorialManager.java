/*
 * Runs a client-side tutorial as an ordered list of quests, where the current quest is the first
 * whose id is not marked completed in a map, plus one counter for that quest's partial progress.
 * Quests come from a bundled JSON resource, with a hard-coded list used if that fails, and
 * progress is read from and written to a JSON file in the config directory. Event hooks for
 * screens, keys, regions, mining, money and server packets each compare the current quest's type
 * and target with the event and call advanceQuest, which marks the quest done, resets the counter,
 * stamps the completion time and saves. Until init has loaded quests, getCurrentQuest returns null
 * and every hook does nothing.
 */
package fun.velrivio.ciricbattle.client.tutorial;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import fun.velrivio.ciricbattle.common.region.Region;
import fun.velrivio.ciricbattle.common.region.RegionType;
import fun.velrivio.ciricbattle.network.PacketTutorialTrigger;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundEvents;
import net.neoforged.fml.loading.FMLPaths;

/**
 * Singleton: all tutorial state lives in the one instance returned by getInstance.
 */
public class TutorialManager {

    private static final TutorialManager INSTANCE = new TutorialManager();
    /**
     * Pretty printing keeps the progress file readable by hand; the same instance also parses the
     * quest resource.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final List<TutorialQuest> quests = new ArrayList<>();
    /**
     * Only a TRUE value counts as done, so a missing key and a stored false both leave the quest
     * pending.
     */
    private final Map<String, Boolean> completedQuestIds = new HashMap<>();
    /**
     * Progress of the current quest only, such as blocks mined or money earned; advanceQuest
     * resets it to 0, so it never carries over to the next quest.
     */
    private int activeProgress = 0;

    /**
     * When false, getCurrentQuest returns null, so every hook ignores events and isCompleted
     * reports true; this flag is not saved to the progress file.
     */
    private boolean enabled = true;
    /**
     * Epoch milliseconds of the last advance; the initial 0 keeps the completion animation off at
     * startup.
     */
    private long lastCompletionTime = 0;
    private TutorialQuest lastCompletedQuest = null;

    public static TutorialManager getInstance() {
        return INSTANCE;
    }

    private TutorialManager() {}

    /**
     * Quests are replaced before progress is reloaded; stored ids that match no loaded quest stay
     * in the map but are never consulted.
     */
    public void init() {
        loadQuestsFromMod();
        loadProgress();
    }

    /**
     * Gson shape of the progress file; the field defaults remain when a key is absent from the
     * JSON.
     */
    public static class TutorialProgressFile {
        public Map<String, Boolean> completedQuestIds = new HashMap<>();
        public int activeProgress = 0;
    }

    /**
     * Creates the config subdirectory on each call if it is absent, so a save does not fail for a
     * missing folder.
     */
    private Path getProgressFile() {
        File dir = FMLPaths.CONFIGDIR.get().resolve("ciricbattle").toFile();
        if (!dir.exists()) dir.mkdirs();
        return dir.toPath().resolve("tutorial_progress.json");
    }

    public void loadQuestsFromMod() {
        quests.clear();
        try (InputStream stream = getClass().getResourceAsStream("/assets/ciricbattle/tutorial/quests.json")) {
            if (stream != null) {
                Type listType = new TypeToken<List<TutorialQuest>>(){}.getType();
                List<TutorialQuest> loaded = GSON.fromJson(new InputStreamReader(stream, StandardCharsets.UTF_8), listType);
                // A missing resource, a JSON null or an empty array falls through to the built-in
                // list; only a non-empty load returns early.
                if (loaded != null && !loaded.isEmpty()) {
                    quests.addAll(loaded);
                    return;
                }
            }
        } catch (Exception e) {
            // Parse and read errors are only printed, and execution then continues into the
            // built-in list.
            e.printStackTrace();
        }

        // Fallback quests
        quests.add(new TutorialQuest("open_squad_menu", "Смена отряда",
                "Откройте меню паузы {key:esc} и нажмите {icon:textures/squad.png} для выбора или смены отряда",
                "OPEN_SCREEN", "team_select", 1, "textures/squad.png"));
        quests.add(new TutorialQuest("open_upgrades", "Меню прокачки",
                "Откройте меню паузы {key:esc} и нажмите {icon:textures/ciric.png} для прокачки постоянных перков за Цирики",
                "OPEN_SCREEN", "upgrades", 1, "textures/ciric.png"));
        quests.add(new TutorialQuest("open_settings", "Открыть настройки",
                "Откройте меню настроек, нажав на кнопку {icon:textures/settings.png}",
                "OPEN_SETTINGS", "", 1, "textures/settings.png"));
        quests.add(new TutorialQuest("open_contracts", "Меню контрактов",
                "Нажмите {key:open_contracts}, чтобы открыть меню контрактов и выполнять боевые задачи",
                "OPEN_SCREEN", "contracts", 1, "minecraft:writable_book"));
        quests.add(new TutorialQuest("open_shop", "Магазин экипировки",
                "Находясь на базе, нажмите {key:open_shop}, чтобы открыть магазин",
                "OPEN_SCREEN", "shop", 1, "minecraft:iron_sword"));
        quests.add(new TutorialQuest("quick_buy_setup", "Настройка закупки",
                "В магазине нажмите {key:rmb} по предмету для добавления в быструю закупку",
                "QUICK_BUY_RMB", "", 1, "minecraft:chest"));
        quests.add(new TutorialQuest("quick_buy_use", "Быстрая закупка",
                "Нажмите {key:quick_buy} или кнопку в магазине для быстрой покупки",
                "QUICK_BUY_USE", "", 1, "minecraft:chest"));
        quests.add(new TutorialQuest("visit_quarry", "Отправка на карьер",
                "Доберитесь до карьера {icon:minecraft:compass} для добычи ресурсов",
                "VISIT_REGION", "mine", 1, "minecraft:compass"));
        quests.add(new TutorialQuest("mine_resources", "Добыча ресурсов",
                "Вскопайте 10 блоков руды {icon:minecraft:iron_pickaxe} в карьере",
                "MINE_BLOCKS", "any_ore", 10, "minecraft:iron_pickaxe"));
        quests.add(new TutorialQuest("earn_money", "Первый капитал",
                "Заработайте 100 $ {icon:minecraft:gold_ingot}",
                "EARN_MONEY", "", 100, "minecraft:gold_ingot"));
        quests.add(new TutorialQuest("open_map", "Ориентирование по карте",
                "Нажмите {key:open_map} (M), чтобы открыть карту мира и осмотреть территории",
                "OPEN_MAP", "map", 1, "minecraft:map"));
        quests.add(new TutorialQuest("capture_point", "Захват точки",
                "Примите участие в успешном захвате любой контрольной точки",
                "CAPTURE_REGION", "", 1, "minecraft:red_banner"));
        quests.add(new TutorialQuest("teleport_to_base", "Телепортация на базу",
                "Откройте карту {key:open_map} и нажмите ПКМ по своей базе для телепортации",
                "TELEPORT_TO_REGION", "base", 1, "minecraft:ender_pearl"));
        quests.add(new TutorialQuest("buy_attachment", "Покупка обвесов",
                "Купите любой оружейный модуль или обвес, нажав на клавишу {key:open_modules}",
                "BUY_ATTACHMENT", "", 1, "minecraft:spyglass"));
        // Last in list order, so confirming it leaves no pending quest and the tutorial counts as
        // completed.
        quests.add(new TutorialQuest("camping_info", "Информация о кемпинге",
                "Вражеский спавн защищён! Не стойте у чужой базы. Нажмите {key:Y}, если ознакомились",
                "CONFIRM_KEY", "Y", 1, "minecraft:shield"));
    }

    /**
     * In-memory progress is cleared first, so a missing or unreadable file yields a fresh start
     * rather than stale values.
     */
    public void loadProgress() {
        completedQuestIds.clear();
        activeProgress = 0;
        File file = getProgressFile().toFile();
        if (!file.exists()) return;
        try (FileReader reader = new FileReader(file, StandardCharsets.UTF_8)) {
            TutorialProgressFile prog = GSON.fromJson(reader, TutorialProgressFile.class);
            if (prog != null) {
                if (prog.completedQuestIds != null) completedQuestIds.putAll(prog.completedQuestIds);
                // The stored counter is applied as-is, without range checks, to whichever quest is
                // current.
                activeProgress = prog.activeProgress;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewrites the whole file on each call; it runs after every advance and every partial
     * increment, so each counted block or earning writes to disk.
     */
    public void saveProgress() {
        File file = getProgressFile().toFile();
        TutorialProgressFile prog = new TutorialProgressFile();
        prog.completedQuestIds = completedQuestIds;
        prog.activeProgress = activeProgress;
        try (FileWriter writer = new FileWriter(file, StandardCharsets.UTF_8)) {
            GSON.toJson(prog, writer);
        } catch (Exception e) {
            // A failed write is only printed; in-memory progress stays as it was.
            e.printStackTrace();
        }
    }

    /**
     * Saves the empty state at once, so a later loadProgress does not bring back old completions.
     */
    public void resetProgress() {
        completedQuestIds.clear();
        activeProgress = 0;
        saveProgress();
    }

    /**
     * Linear scan in list order: with quests A, B, C and only B completed, A is returned, so
     * completion need not be contiguous.
     */
    public TutorialQuest getCurrentQuest() {
        if (!enabled || quests.isEmpty()) return null;
        for (TutorialQuest quest : quests) {
            if (!Boolean.TRUE.equals(completedQuestIds.get(quest.getId()))) {
                return quest;
            }
        }
        return null;
    }

    /**
     * Returns the list size when nothing is pending or the tutorial is disabled; with the 15
     * built-in quests a finished tutorial reads as index 15 of 15.
     */
    public int getCurrentQuestIndex() {
        TutorialQuest active = getCurrentQuest();
        if (active == null) return quests.size();
        for (int i = 0; i < quests.size(); i++) {
            if (quests.get(i).getId().equals(active.getId())) return i;
        }
        return 0;
    }

    public int getTotalQuests() {
        return quests.size();
    }

    public int getCurrentProgress() {
        return activeProgress;
    }

    public boolean isCompleted() {
        return getCurrentQuest() == null;
    }

    public boolean isQuestCompleted(String questId) {
        return Boolean.TRUE.equals(completedQuestIds.get(questId));
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * True for 2500 ms after the last advance, measured from the wall-clock timestamp set in
     * advanceQuest.
     */
    public boolean isShowingCompletionAnimation() {
        return System.currentTimeMillis() - lastCompletionTime < 2500L;
    }

    public TutorialQuest getLastCompletedQuest() {
        return lastCompletedQuest;
    }

    /**
     * Shared completion step for every hook; it does nothing when no quest is pending, and saving
     * here keeps the file in step with each completion.
     */
    private void advanceQuest() {
        TutorialQuest active = getCurrentQuest();
        if (active == null) return;
        completedQuestIds.put(active.getId(), true);
        activeProgress = 0;
        lastCompletedQuest = active;
        lastCompletionTime = System.currentTimeMillis();
        saveProgress();
        Minecraft mc = Minecraft.getInstance();
        // The sound is played only while a player and a level exist, so advancing from a menu
        // without a world is silent.
        if (mc.player != null && mc.level != null) {
            mc.player.playSound(SoundEvents.PLAYER_LEVELUP, 0.7F, 1.2F);
        }
    }

    // Event Hooking Handlers

    public void onScreenOpened(String screenType) {
        TutorialQuest quest = getCurrentQuest();
        if (quest == null || screenType == null) return;
        String type = quest.getType();
        // Because && binds tighter than ||, this reads as (OPEN_SETTINGS and screen "settings") or
        // (OPEN_SCREEN whose target is "settings" or empty, and screen "settings").
        if (type.equalsIgnoreCase("OPEN_SETTINGS") && screenType.equalsIgnoreCase("settings") ||
                type.equalsIgnoreCase("OPEN_SCREEN") && (quest.getTarget().equalsIgnoreCase("settings") || quest.getTarget().isEmpty()) && screenType.equalsIgnoreCase("settings")) {
            advanceQuest();
            return;
        }
        // Handle team select advancement
        if ((type.equalsIgnoreCase("JOIN_TEAM") || type.equalsIgnoreCase("JOIN_SQUAD")) && (screenType.equalsIgnoreCase("team_select") || screenType.equalsIgnoreCase("squad"))) {
            advanceQuest();
            return;
        }
        if (type.equalsIgnoreCase("OPEN_SCREEN")) {
            String target = quest.getTarget();
            // An empty target accepts any screen; "team_select" and "squad" are treated as
            // interchangeable targets and screen names.
            if (target.isEmpty() || target.equalsIgnoreCase(screenType)) {
                advanceQuest();
            } else if ((target.equalsIgnoreCase("team_select") || target.equalsIgnoreCase("squad")) &&
                    (screenType.equalsIgnoreCase("team_select") || screenType.equalsIgnoreCase("squad"))) {
                advanceQuest();
            }
        }
    }

    /**
     * Settings signal separate from onScreenOpened; an OPEN_SCREEN quest with an empty target does
     * not complete here.
     */
    public void onSettingsOpened() {
        TutorialQuest quest = getCurrentQuest();
        if (quest == null) return;
        if (quest.getType().equalsIgnoreCase("OPEN_SETTINGS") ||
                (quest.getType().equalsIgnoreCase("OPEN_SCREEN") && quest.getTarget().equalsIgnoreCase("settings"))) {
            advanceQuest();
        }
    }

    /**
     * An OPEN_SCREEN quest aimed at team_select or squad also completes on a team join.
     */
    public void onTeamJoined() {
        TutorialQuest quest = getCurrentQuest();
        if (quest == null) return;
        if (quest.getType().equalsIgnoreCase("JOIN_TEAM") || quest.getType().equalsIgnoreCase("OPEN_SCREEN") && (quest.getTarget().equalsIgnoreCase("team_select") || quest.getTarget().equalsIgnoreCase("squad"))) {
            advanceQuest();
        }
    }

    /**
     * Same rule as onTeamJoined, keyed on JOIN_SQUAD instead of JOIN_TEAM.
     */
    public void onSquadJoined() {
        TutorialQuest quest = getCurrentQuest();
        if (quest == null) return;
        if (quest.getType().equalsIgnoreCase("JOIN_SQUAD") || quest.getType().equalsIgnoreCase("OPEN_SCREEN") && (quest.getTarget().equalsIgnoreCase("team_select") || quest.getTarget().equalsIgnoreCase("squad"))) {
            advanceQuest();
        }
    }

    /**
     * Alias of onQuickBuyUse; a quest typed plain QUICK_BUY is satisfied by either the right-click
     * setup or the use action.
     */
    public void onQuickBuyAction() {
        onQuickBuyUse();
    }

    public void onQuickBuyRmb() {
        TutorialQuest quest = getCurrentQuest();
        if (quest == null) return;
        if (quest.getType().equalsIgnoreCase("QUICK_BUY_RMB") || quest.getType().equalsIgnoreCase("QUICK_BUY")) {
            advanceQuest();
        }
    }

    public void onQuickBuyUse() {
        TutorialQuest quest = getCurrentQuest();
        if (quest == null) return;
        if (quest.getType().equalsIgnoreCase("QUICK_BUY_USE") || quest.getType().equalsIgnoreCase("QUICK_BUY")) {
            advanceQuest();
        }
    }

    /**
     * Matching uses substrings of lowercased strings; keyword groups in the target pick a region
     * category. For example, target "mine" accepts a MINE-type region or one named "North Mine".
     */
    public void onRegionEntered(Region region) {
        if (region == null) return;
        TutorialQuest quest = getCurrentQuest();
        if (quest == null || !quest.getType().equalsIgnoreCase("VISIT_REGION")) return;

        String target = quest.getTarget().toLowerCase();
        // A null name or type becomes an empty string so the substring tests below cannot throw.
        String name = region.getName() != null ? region.getName().toLowerCase() : "";
        String typeName = region.getType() != null ? region.getType().name().toLowerCase() : "";
        String typeDisplay = region.getType() != null ? region.getType().getDisplayName().toLowerCase() : "";

        boolean match = false;
        if (target.isEmpty() || target.equals("any")) {
            match = true;
        } else if (target.contains("mine") || target.contains("шахта") || target.contains("карьер") || target.contains("quarry")) {
            if (region.getType() == RegionType.MINE || name.contains("mine") || name.contains("карьер") || name.contains("шахт")) {
                match = true;
            }
        } else if (target.contains("base") || target.contains("база")) {
            if (region.getType() == RegionType.BASE || name.contains("base") || name.contains("баз")) {
                match = true;
            }
        } else if (target.contains("capture") || target.contains("точка") || target.contains("территори")) {
            if (region.getType() == RegionType.CAPTURE || name.contains("capture") || name.contains("точк")) {
                match = true;
            }
        } else if (name.contains(target) || (!name.isEmpty() && target.contains(name)) || typeName.contains(target) || typeDisplay.contains(target)) {
            match = true;
        }

        if (match) {
            advanceQuest();
        }
    }

    /**
     * Each matching block adds one; with a required count of 10, the first nine matches are only
     * saved, and the tenth advances and resets the counter.
     */
    public void onBlockMined(String blockId, boolean isOre) {
        TutorialQuest quest = getCurrentQuest();
        if (quest == null || !quest.getType().equalsIgnoreCase("MINE_BLOCKS")) return;

        String target = quest.getTarget().toLowerCase();
        boolean match = false;

        if (target.isEmpty() || target.equals("any")) {
            match = true;
        } else if (target.equals("any_ore") || target.contains("ore")) {
            // A block counts as ore if the caller's flag says so or its id contains "ore" or a
            // Cyrillic ore substring.
            match = isOre || blockId.toLowerCase().contains("ore") || blockId.toLowerCase().contains("руда");
        } else {
            match = blockId.toLowerCase().contains(target);
        }

        if (match) {
            activeProgress++;
            if (activeProgress >= quest.getRequiredCount()) {
                advanceQuest();
            } else {
                saveProgress();
            }
        }
    }

    /**
     * Non-positive amounts are ignored, so progress never decreases. With a target of 100, earning
     * 60 and then 50 reaches 110 and advances; the excess is dropped by the reset.
     */
    public void onMoneyEarned(int amount) {
        if (amount <= 0) return;
        TutorialQuest quest = getCurrentQuest();
        if (quest == null || !quest.getType().equalsIgnoreCase("EARN_MONEY")) return;

        activeProgress += amount;
        if (activeProgress >= quest.getRequiredCount()) {
            advanceQuest();
        } else {
            saveProgress();
        }
    }

    public void onMapOpened() {
        TutorialQuest quest = getCurrentQuest();
        if (quest == null) return;
        if (quest.getType().equalsIgnoreCase("OPEN_MAP") || quest.getType().equalsIgnoreCase("OPEN_SCREEN") && quest.getTarget().equalsIgnoreCase("map")) {
            advanceQuest();
        }
    }

    /**
     * Only the target "Y" is recognized, compared against the GLFW key code; any other target
     * cannot complete through this hook.
     */
    public void onKeyInput(int keyCode) {
        TutorialQuest quest = getCurrentQuest();
        if (quest == null) return;
        if (quest.getType().equalsIgnoreCase("CONFIRM_KEY")) {
            String targetKey = quest.getTarget().toUpperCase();
            if (targetKey.equals("Y") && keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_Y) {
                advanceQuest();
            }
        }
    }

    /**
     * Server-sent events count only when they match the current quest's type; nothing is queued,
     * so an event that arrives while an earlier quest is current has no effect on later quests.
     */
    public void onServerTrigger(PacketTutorialTrigger.TriggerType triggerType, String data) {
        TutorialQuest quest = getCurrentQuest();
        if (quest == null || triggerType == null) return;

        switch (triggerType) {
            case CAPTURE_REGION -> {
                if (quest.getType().equalsIgnoreCase("CAPTURE_REGION")) {
                    advanceQuest();
                }
            }
            case TELEPORT_TO_REGION -> {
                if (quest.getType().equalsIgnoreCase("TELEPORT_TO_REGION")) {
                    String target = quest.getTarget().toLowerCase();
                    String regionName = data != null ? data.toLowerCase() : "";
                    // Targets containing "base" accept a region name with "base" or its Cyrillic
                    // stem; otherwise the name must contain the target, so target "base" with data
                    // "Blue Base" matches.
                    if (target.isEmpty() || target.equals("any") || (target.contains("base") && (regionName.contains("base") || regionName.contains("баз"))) || regionName.contains(target)) {
                        advanceQuest();
                    }
                }
            }
            case BUY_ATTACHMENT -> {
                if (quest.getType().equalsIgnoreCase("BUY_ATTACHMENT")) {
                    advanceQuest();
                }
            }
            // Trigger types without a case are ignored.
            default -> {
            }
        }
    }
}
