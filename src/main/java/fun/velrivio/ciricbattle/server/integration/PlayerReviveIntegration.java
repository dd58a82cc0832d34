/*
 * Reports whether a player is in PlayerRevive's bleeding state by calling its static isBleeding
 * method through reflection, resolved once on first use.
 */
package fun.velrivio.ciricbattle.server.integration;

import java.lang.reflect.Method;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.ModList;

public class PlayerReviveIntegration {
    private static boolean initialized = false;
    private static Method isBleedingMethod;

    public static boolean isKnocked(ServerPlayer player) {
        if (!initialized) {
            // Set before the lookup, so a missing mod or method is looked up only once; afterwards
            // the method stays null and every call answers false.
            initialized = true;
            if (ModList.get().isLoaded("playerrevive")) {
                try {
                    isBleedingMethod = Class.forName("team.creative.playerrevive.server.PlayerReviveServer").getMethod("isBleeding", Player.class);
                } catch (Exception ignored) {}
            }
        }
        if (isBleedingMethod == null) return false;
        try {
            // The method is static, so the target is null; any invocation error also counts as not
            // knocked.
            return (Boolean) isBleedingMethod.invoke(null, player);
        } catch (Exception e) {
            return false;
        }
    }
}
