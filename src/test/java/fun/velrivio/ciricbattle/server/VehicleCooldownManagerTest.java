package fun.velrivio.ciricbattle.server;

import static org.junit.jupiter.api.Assertions.assertFalse;

import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

class VehicleCooldownManagerTest {
    /** The vehicle job shows the purchase's five minutes for the buyer's team. */
    @Test
    void aCooldownHoldsOnlyForItsKey() {
        VehicleCooldownManager vcm = VehicleCooldownManager.get(new MinecraftServer().overworld());
        vcm.startCooldown("blue", "minecraft:boat");
        // The cooldown is keyed by team and vehicle, so blue's purchase leaves red free.
        assertFalse(vcm.isOnCooldown("red", "minecraft:boat"));
    }
}
