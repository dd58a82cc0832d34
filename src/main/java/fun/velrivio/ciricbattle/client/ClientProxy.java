/*
 * Client-side implementation of IProxy: each handler stores synced server data in a client-side
 * holder, then opens or refreshes the matching screen, and the getters read back from those
 * holders. Handlers that take an openScreen flag open a new screen when it is true. Otherwise they
 * only refresh a screen of that type if it is already showing, so a background sync never replaces
 * whatever screen the player has open.
 */
package fun.velrivio.ciricbattle.client;

import fun.velrivio.ciricbattle.common.IProxy;
import fun.velrivio.ciricbattle.common.region.Region;
import fun.velrivio.ciricbattle.common.upgrade.UpgradesConfig;

import net.minecraft.world.entity.player.Player;

public class ClientProxy implements IProxy {

    
    @Override
    public void handleBuyItem(Player player, String category, int itemIndex) {
    }

    @Override
    public void handleMatchEnd(String winnerTeam, java.util.List<fun.velrivio.ciricbattle.common.stats.PlayerMatchStats> stats, int remainingSeconds) {
        // Stats are stored in the shared holder before the end screen is opened, so they remain
        // available after that screen is closed.
        fun.velrivio.ciricbattle.client.stats.ClientMatchStatsData.INSTANCE.onMatchEnd(winnerTeam, stats, remainingSeconds);
        net.minecraft.client.Minecraft.getInstance().setScreen(new fun.velrivio.ciricbattle.client.ui.end.MatchEndScreen(winnerTeam, stats, remainingSeconds));
    }

    @Override
    public void handleSyncMatchStats(java.util.List<fun.velrivio.ciricbattle.common.stats.PlayerMatchStats> stats) {
        fun.velrivio.ciricbattle.client.stats.ClientMatchStatsData.INSTANCE.setStats(stats);
    }
    @Override
    public void handleSyncUpgrades(java.util.Map<String, Integer> pLvls, java.util.List<UpgradesConfig.UpgradeEntry> allUpgrades) {
        ClientUpgradesData.update(pLvls, allUpgrades);
        // The refresh happens only when the upgrades screen is the one currently displayed; any
        // other screen is left untouched.
        if (net.minecraft.client.Minecraft.getInstance().screen instanceof fun.velrivio.ciricbattle.client.ui.upgrade.UpgradesScreen screen) {
            screen.refresh();
        }
    }
    @Override
    public void openShopScreen() {
        net.minecraft.client.Minecraft.getInstance().setScreen(new ShopScreen());
    }

    @Override
    public void handleSyncContracts(java.util.List<fun.velrivio.ciricbattle.common.contract.Contract> offers, fun.velrivio.ciricbattle.common.contract.Contract active, int prog, int cancelCd, int takeCd, int rerollCd, boolean openScreen) {
        // The holder is updated before either branch runs, so new contract data is kept even when
        // no contracts screen is open.
        ClientContractData.update(offers, active, prog, cancelCd, takeCd, rerollCd);
        
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        if (openScreen) {
            mc.setScreen(new ContractsScreen());
        } else if (mc.screen instanceof ContractsScreen screen) {
            screen.refresh();
        }
    }

    @Override
    public void openTeleportScreen(String regionName, java.util.List<Region.SpawnPoint> spawns) {
        net.minecraft.client.Minecraft.getInstance().setScreen(new TeleportSelectionScreen(regionName, spawns));
    }
    @Override
    public void openWarpScreen() {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        // The warp screen needs the team name. Without a team, the player gets a red action-bar
        // message instead, and with no player nothing happens.
        if (mc.player != null && mc.player.getTeam() != null) {
            mc.setScreen(new WarpScreen(mc.player.getTeam().getName()));
        } else if (mc.player != null) {
            mc.player.displayClientMessage(net.minecraft.network.chat.Component.literal("§cВы не состоите в команде!"), true);
        }
    }

    @Override
    public void handleSyncWarehouse(String teamName, java.util.List<fun.velrivio.ciricbattle.common.warehouse.WarehouseItem> items, boolean openScreen) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        if (openScreen) {
            // The warehouse screen takes the items directly rather than reading them from a client
            // holder, so refreshes must pass them through updateItems.
            mc.setScreen(new WarehouseScreen(teamName, items));
        } else if (mc.screen instanceof WarehouseScreen screen) {
            screen.updateItems(teamName, items);
        }
    }

    @Override
    public int getClientUpgradeLevel(String id) {
        // These lookups delegate straight to the client-side data holders filled by the sync
        // handlers above.
        return ClientUpgradesData.getLevel(id);
    }

    @Override
    public UpgradesConfig.UpgradeEntry getClientUpgrade(String id) {
        return ClientUpgradesData.getUpgrade(id);
    }

    @Override
    public java.util.List<fun.velrivio.ciricbattle.common.ShopItem> getClientShopItems() {
        return ClientShopData.getAllItems();
    }
}
