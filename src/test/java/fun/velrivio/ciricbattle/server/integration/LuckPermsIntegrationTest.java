package fun.velrivio.ciricbattle.server.integration;

import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class LuckPermsIntegrationTest {
    /** A player who is no operator is refused in the PacketBuyItem and shop-sync tests. */
    @Test
    void withoutLuckPermsOperatorsHoldEveryNode() {
        MinecraftServer server = new MinecraftServer();
        ServerPlayer player = server.getPlayerList().join("Player");
        // As an operator with no LuckPerms present, the player holds even a group node.
        server.getPlayerList().op(player);
        assertTrue(LuckPermsIntegration.hasPermission(player, "group.vip"));
    }
}
