/*
 * Permission and cooldown lookups for the shop and virtual chest. Permissions are checked through
 * LuckPermsIntegration against two fixed nodes. The cooldown getters return constants and ignore
 * the player argument. hasAnyBattlecraftPermission is true if either node is granted and skips the
 * second check when the shop node passes.
 */
package fun.velrivio.ciricbattle.server;

import fun.velrivio.ciricbattle.server.integration.LuckPermsIntegration;

import net.minecraft.server.level.ServerPlayer;

public class CooldownHelper {
    private static final String OPEN_SHOP_NODE = "battlecraft.openshop";
    private static final String VIRTUAL_CHEST_NODE = "battlecraft.virtualchest";
    private static final int OPEN_SHOP_COOLDOWN = 300;
    private static final int VIRTUAL_CHEST_COOLDOWN = 60;

    public static boolean hasOpenShopPermission(ServerPlayer player) {
        return LuckPermsIntegration.hasPermission(player, OPEN_SHOP_NODE);
    }

    public static int getOpenShopCooldown(ServerPlayer player) {
        return OPEN_SHOP_COOLDOWN;
    }

    public static int getVirtualChestCooldown(ServerPlayer player) {
        return VIRTUAL_CHEST_COOLDOWN;
    }

    public static boolean hasAnyBattlecraftPermission(ServerPlayer player) {
        return hasOpenShopPermission(player) || LuckPermsIntegration.hasPermission(player, VIRTUAL_CHEST_NODE);
    }
}
