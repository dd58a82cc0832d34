/*
 * An interface of hooks through which common code hands player purchases, match results, synced
 * stats, upgrades, contracts, warehouse contents and screen requests to a side-specific
 * implementation. Only handleBuyItem must be implemented; every other method has a default that
 * does nothing or returns a neutral value, so an implementation overrides just the hooks its side
 * serves.
 */
package fun.velrivio.ciricbattle.common;

import fun.velrivio.ciricbattle.common.contract.Contract;
import fun.velrivio.ciricbattle.common.region.Region;
import fun.velrivio.ciricbattle.common.stats.PlayerMatchStats;
import fun.velrivio.ciricbattle.common.upgrade.UpgradesConfig;
import fun.velrivio.ciricbattle.common.warehouse.WarehouseItem;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.player.Player;

public interface IProxy {
    void handleBuyItem(Player player, String itemId, int price);

    default void init() {
    }

    default void onServerConfigLoaded() {
    }

    default void handleMatchEnd(String winner, List<PlayerMatchStats> stats, int countdown) {
    }

    default void handleSyncMatchStats(List<PlayerMatchStats> stats) {
    }

    default void handleSyncUpgrades(Map<String, Integer> playerLevels, List<UpgradesConfig.UpgradeEntry> configUpgrades) {
    }

    default void openShopScreen() {  }

    /**
     * The three cooldowns arrive together with the contract lists, and openScreen tells the
     * receiver whether to show the screen or only store the data.
     */
    default void handleSyncContracts(List<Contract> available, Contract active, int progress, int cancelCooldown, int takeCooldown, int rerollCooldown, boolean openScreen) {}

    default void openTeleportScreen(String regionName, List<Region.SpawnPoint> spawns) {
    }
    default void openWarpScreen() {
    }
    default void handleSyncWarehouse(String teamName, List<WarehouseItem> items, boolean openScreen) {
    }

    /**
     * Without an override every upgrade id reads as level 0.
     */
    default int getClientUpgradeLevel(String id) {
        return 0;
    }

    /**
     * The default is null, not an empty entry, so callers must check for null before using the
     * result.
     */
    default UpgradesConfig.UpgradeEntry getClientUpgrade(String id) {
        return null;
    }

    /**
     * The default returns an immutable empty list, so callers must not add to it.
     */
    default List<ShopItem> getClientShopItems() {
        return Collections.emptyList();
    }
}
