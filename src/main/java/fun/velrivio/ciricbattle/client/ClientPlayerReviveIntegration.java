/*
 * Reports whether a player is downed by the PlayerRevive mod, reaching its classes by reflection
 * so this code runs without that mod. The lookup happens once, on the first isKnocked call. If the
 * mod is absent or either lookup fails, isKnocked returns false.
 */
package fun.velrivio.ciricbattle.client;

import java.lang.reflect.Method;

import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.ModList;

/**
 * Клиентская интеграция с PlayerRevive:
 * определяет через рефлексию, сбит ли игрок.
 */
public class ClientPlayerReviveIntegration {

    private static final String MOD_ID = "playerrevive";
    private static boolean initialized = false;
    
    private static Method getBleedingMethod;
    private static Method isBleedingMethod;

    private static void init() {
        if (initialized) return;
        // Set before the lookup, so a failed lookup is not retried on later calls.
        initialized = true;
        
        if (ModList.get().isLoaded(MOD_ID)) {
            try {
                Class<?> clientClass = Class.forName("team.creative.playerrevive.client.PlayerReviveClient");
                Class<?> playerClass = Class.forName("net.minecraft.world.entity.player.Player");
                getBleedingMethod = clientClass.getMethod("getBleeding", playerClass);
                
                Class<?> bleedingInterface = Class.forName("team.creative.playerrevive.api.IBleeding");
                isBleedingMethod = bleedingInterface.getMethod("isBleeding");
            } catch (Exception e) {
                // Ignore
            }
        }
    }

    public static boolean isKnocked(Player player) {
        init();
        if (getBleedingMethod == null || isBleedingMethod == null || player == null) return false;
        try {
            // Invoked with a null target, so getBleeding is called as a static method.
            Object bleeding = getBleedingMethod.invoke(null, player);
            if (bleeding == null) return false;
            return (Boolean) isBleedingMethod.invoke(bleeding);
        } catch (Exception e) {
            // Any reflection failure, including a failed Boolean cast, counts as not knocked.
            return false;
        }
    }
}
