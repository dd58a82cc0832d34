/*
 * Checks permission nodes through LuckPerms when that mod is loaded and falls back to operator
 * level 2 otherwise.
 */
package fun.velrivio.ciricbattle.server.integration;

import java.util.UUID;

import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.model.user.User;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.ModList;

public class LuckPermsIntegration {

    public static boolean hasPermission(ServerPlayer player, String node) {
        if (ModList.get().isLoaded("luckperms")) {
            // The mod check comes first, so the nested class and with it the LuckPerms API are
            // only touched when the mod is present.
            return LuckPerms.check(player.getUUID(), node);
        }
        // Без LuckPerms права есть только у операторов
        return player.hasPermissions(2);
    }

    // Загружается только при наличии LuckPerms
    private static class LuckPerms {
        static boolean check(UUID player, String node) {
            User user = LuckPermsProvider.get().getUserManager().getUser(player);
            // A user not in LuckPerms' loaded cache gives null and counts as no permission; an
            // undefined node also reads as false.
            return user != null && user.getCachedData().getPermissionData().checkPermission(node).asBoolean();
        }
    }
}
