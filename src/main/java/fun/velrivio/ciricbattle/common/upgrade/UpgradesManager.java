package fun.velrivio.ciricbattle.common.upgrade;

import fun.velrivio.ciricbattle.BattleCraft;
import fun.velrivio.ciricbattle.common.config.ItemLimitConfig;
import fun.velrivio.ciricbattle.common.data.PlayerDonateData;

import net.minecraft.world.entity.player.Player;

/**
 * Менеджер для работы с апгрейдами.
 * Предоставляет методы для получения уровней и значений апгрейдов игрока.
 */
public class UpgradesManager {

    /**
     * Получить текущий уровень апгрейда для игрока.
     * Если у игрока нет записи - возвращает defaultLevel из конфига (или 0, если апгрейд не найден).
     */
    public static int getUpgradeLevel(Player player, String upgradeId) {
        if (player == null || upgradeId == null) return 0;

        // Для клиента используем клиентский кэш прокси
        if (player.level().isClientSide()) {
            return BattleCraft.PROXY.getClientUpgradeLevel(upgradeId);
        }

        // На сервере приоритет у PlayerDonateData (с учетом покупок игрока)
        PlayerDonateData.PlayerDonateInfo info = PlayerDonateData.get().getPlayerInfo(player.getUUID());
        if (info != null && info.upgrades != null && info.upgrades.containsKey(upgradeId)) {
            return info.upgrades.get(upgradeId);
        }

        // Фолбек: дефолтный уровень из конфига
        UpgradesConfig.UpgradeEntry entry = UpgradesConfig.get().getUpgrade(upgradeId);
        return entry != null ? entry.defaultLevel : 0;
    }

    /**
     * Получить значение из апгрейда на текущем уровне.
     * Если уровень 0 или апгрейд не куплен - возвращает defaultValue.
     */
    public static double getUpgradeValue(Player player, String upgradeId, double defaultValue) {
        int level = getUpgradeLevel(player, upgradeId);
        if (level <= 0) return defaultValue;

        UpgradesConfig.UpgradeEntry entry = null;
        if (player != null && player.level().isClientSide()) {
            entry = BattleCraft.PROXY.getClientUpgrade(upgradeId);
        }
        if (entry == null) entry = UpgradesConfig.get().getUpgrade(upgradeId);
        
        if (entry != null) {
            UpgradesConfig.LevelEntry lvl = entry.getLevelEntry(level);
            if (lvl != null) return lvl.value;
        }

        return defaultValue;
    }

    /**
     * Получить значение для upgrade_id == "heavy_weapon_limit".
     * Возвращает дефолтное значение 1 если игрок не имеет апгрейда.
     */
    public static int getHeavyWeaponLimit(Player player) {
        if (player == null) return 1;
        return (int) getUpgradeValue(player, "heavy_weapon_limit", 1);
    }

    /**
     * Интерфейс для провайдера данных о донейт-лимитах игрока.
     */
    public interface DonateLimitProvider {
        int getDonateLimit(Player player, String itemId);
    }

    private static DonateLimitProvider donateLimitProvider;

    /**
     * Устанавливает провайдер донейт-лимитов.
     */
    public static void setDonateLimitProvider(DonateLimitProvider provider) {
        donateLimitProvider = provider;
    }

    /**
     * Проверяет, является ли предмет минометным снарядом (любым).
     */
    public static boolean isMortarShell(String itemId) {
        if (itemId == null) return false;
        return itemId.equals("superbwarfare:mortar_shell") ||
                itemId.equals("superbwarfare:mortar_shell_smoke") ||
                itemId.equals("superbwarfare:mortar_shell_wp") ||
                itemId.equals("superbwarfare:potion_mortar_shell") ||
                (itemId.startsWith("superbwarfare:") && itemId.contains("mortar") && itemId.contains("shell"));
    }

    /**
     * Получить эффективный лимит для предмета (RGO, TM-62, дроны и минометные снаряды, прочие предметы)
     * с учетом апгрейда и доната.
     */
    public static int getEffectiveItemLimit(Player player, String itemId) {
        if (itemId == null) return -1;

        if (itemId.equals("superbwarfare:rgo_grenade")) {
            int base = ItemLimitConfig.get().getLimit(itemId);
            if (base <= 0) base = 8;
            
            int effective = base;
            if (player != null && getUpgradeLevel(player, "rgo_limit") > 0) {
                effective = (int) getUpgradeValue(player, "rgo_limit", base);
            }
            if (donateLimitProvider != null && player != null) {
                int donLimit = donateLimitProvider.getDonateLimit(player, itemId);
                if (donLimit > effective) effective = donLimit;
            }
            return effective;
        }

        if (itemId.equals("superbwarfare:tm_62")) {
            int base = ItemLimitConfig.get().getLimit(itemId);
            if (base <= 0) base = 2;
            
            int effective = base;
            if (player != null && getUpgradeLevel(player, "tm_62_limit") > 0) {
                effective = (int) getUpgradeValue(player, "tm_62_limit", base);
            }
            if (donateLimitProvider != null && player != null) {
                int donLimit = donateLimitProvider.getDonateLimit(player, itemId);
                if (donLimit > effective) effective = donLimit;
            }
            return effective;
        }

        if (itemId.equals("superbwarfare:drone") || itemId.equals("superbwarfare:swarm_drone") || isMortarShell(itemId)) {
            int base = ItemLimitConfig.get().getLimit(itemId);
            if (base <= 0) base = 4;
            
            int effective = base;
            if (player != null && getUpgradeLevel(player, "drone_limit") > 0) {
                effective = (int) getUpgradeValue(player, "drone_limit", base);
            }
            if (donateLimitProvider != null && player != null) {
                int donLimit = donateLimitProvider.getDonateLimit(player, itemId);
                if (donLimit > effective) effective = donLimit;
            }
            return effective;
        }

        // Remaining ITEM limits (general usage)
        int generalLimit = ItemLimitConfig.get().getLimit(itemId);
        if (generalLimit > -1 && donateLimitProvider != null && player != null) {
            int donLimit = donateLimitProvider.getDonateLimit(player, itemId);
            if (donLimit > generalLimit) generalLimit = donLimit;
        }
        return generalLimit;
    }

    /**
     * Получить значение снижения задержки телепортации на данный момент (Warp Speed).
     */
    public static int getWarpDelayReduction(Player player) {
        if (player == null) return 0;
        return (int) getUpgradeValue(player, "warp_speed", 0.0);
    }
}
