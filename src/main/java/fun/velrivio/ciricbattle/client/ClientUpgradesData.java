/*
 * Client copy of the player's upgrade levels and the list of available upgrades. update replaces
 * the levels wholesale and, when an upgrade list is given, also installs a fresh UpgradesConfig
 * holding a copy of it as the shared instance; a null list keeps the previous one. Lookups fall
 * back from an explicit level to the entry's defaultLevel and then to 0, and from the received
 * list to UpgradesConfig.get() when that list is empty.
 */
package fun.velrivio.ciricbattle.client;

public class ClientUpgradesData {
    private static final java.util.Map<String, Integer> playerLevels = new java.util.HashMap<>();
    private static java.util.List<fun.velrivio.ciricbattle.common.upgrade.UpgradesConfig.UpgradeEntry> availableUpgrades = java.util.Collections
            .emptyList();

    public static void update(java.util.Map<String, Integer> levels,
            java.util.List<fun.velrivio.ciricbattle.common.upgrade.UpgradesConfig.UpgradeEntry> upgrades) {
        playerLevels.clear();
        if (levels != null)
            playerLevels.putAll(levels);

        if (upgrades != null) {
            availableUpgrades = upgrades;
            // Также обновляем их в клиентском конфиге
            fun.velrivio.ciricbattle.common.upgrade.UpgradesConfig clientConfig = new fun.velrivio.ciricbattle.common.upgrade.UpgradesConfig();
            clientConfig.upgrades = new java.util.ArrayList<>(upgrades);
            fun.velrivio.ciricbattle.common.upgrade.UpgradesConfig.setInstance(clientConfig);
        }
    }

    public static int getLevel(String upgradeId) {
        if (upgradeId == null)
            return 0;
        // Level keys match by exact case, while getUpgrade matches ids ignoring case; a null id
        // matches no entry there.
        if (playerLevels.containsKey(upgradeId))
            return playerLevels.get(upgradeId);
        fun.velrivio.ciricbattle.common.upgrade.UpgradesConfig.UpgradeEntry entry = getUpgrade(upgradeId);
        return entry != null ? entry.defaultLevel : 0;
    }

    public static void setLevel(String upgradeId, int level) {
        if (upgradeId != null)
            playerLevels.put(upgradeId, level);
    }

    public static java.util.List<fun.velrivio.ciricbattle.common.upgrade.UpgradesConfig.UpgradeEntry> getUpgrades() {
        return (availableUpgrades != null && !availableUpgrades.isEmpty()) ? availableUpgrades
                : fun.velrivio.ciricbattle.common.upgrade.UpgradesConfig.get().upgrades;
    }

    public static fun.velrivio.ciricbattle.common.upgrade.UpgradesConfig.UpgradeEntry getUpgrade(String id) {
        for (var u : getUpgrades())
            if (u.id != null && u.id.equalsIgnoreCase(id))
                return u;
        return null;
    }
}
