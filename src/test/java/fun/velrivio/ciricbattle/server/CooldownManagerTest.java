package fun.velrivio.ciricbattle.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

class CooldownManagerTest {

    @Test
    void remainingTimeIsRoundedUpAndOnlyRunningCooldownsAreListed() throws InterruptedException {
        CooldownManager cm = CooldownManager.get(new MinecraftServer().overworld());
        UUID id = UUID.randomUUID();
        assertEquals(0, cm.getRemainingCooldown(id, "openshop"));
        cm.setCooldown(id, "openshop", 300);
        cm.setCooldown(id, "virtualchest", 0);
        Thread.sleep(20);
        assertEquals(300, cm.getRemainingCooldown(id, "openshop"));
        assertEquals(Map.of("openshop", 300), cm.getAllCooldowns(id));
    }
}
