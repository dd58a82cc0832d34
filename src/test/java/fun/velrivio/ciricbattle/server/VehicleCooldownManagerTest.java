package fun.velrivio.ciricbattle.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

class VehicleCooldownManagerTest {

    @Test
    void purchaseStartsFiveMinuteCooldownForThatKeyOnly() {
        VehicleCooldownManager vcm = VehicleCooldownManager.get(new MinecraftServer().overworld());
        vcm.startCooldown("blue", "minecraft:boat");
        assertTrue(vcm.isOnCooldown("blue", "minecraft:boat"));
        assertEquals(300, vcm.getRemainingCooldown("blue", "minecraft:boat"));
        assertEquals(Map.of("minecraft:boat", 300), vcm.getAllCooldowns("blue"));
        assertEquals(Map.of(), vcm.getAllCooldowns("red"));
    }
}
