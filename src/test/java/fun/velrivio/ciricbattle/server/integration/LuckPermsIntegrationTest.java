package fun.velrivio.ciricbattle.server.integration;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class LuckPermsIntegrationTest {

    @Test
    void withoutLuckPermsOnlyOperatorsHoldNodes() {
        MinecraftServer server = new MinecraftServer();
        ServerPlayer player = server.getPlayerList().join("Player");
        assertFalse(LuckPermsIntegration.hasPermission(player, "group.vip"));
        server.getPlayerList().op(player);
        assertTrue(LuckPermsIntegration.hasPermission(player, "group.vip"));
    }
}
