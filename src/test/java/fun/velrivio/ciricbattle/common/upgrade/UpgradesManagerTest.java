package fun.velrivio.ciricbattle.common.upgrade;

import static org.junit.jupiter.api.Assertions.*;

import fun.velrivio.ciricbattle.common.data.PlayerDonateData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

class UpgradesManagerTest {
    @Test
    void itemLimitsComeFromTheConfigAndGrowWithTheUpgrade() {
        ServerPlayer player = new MinecraftServer().getPlayerList().join("Limits");
        assertEquals(5, UpgradesManager.getEffectiveItemLimit(player, "minecraft:enchanted_golden_apple"));
        assertEquals(-1, UpgradesManager.getEffectiveItemLimit(player, "minecraft:stone"));
        assertEquals(8, UpgradesManager.getEffectiveItemLimit(player, "superbwarfare:rgo_grenade"));
        assertEquals(4, UpgradesManager.getEffectiveItemLimit(player, "superbwarfare:mortar_shell_smoke"));

        PlayerDonateData.get().getOrCreatePlayerInfo(player.getUUID(), "Limits").setUpgradeLevel("drone_limit", 2);
        assertEquals(12, UpgradesManager.getEffectiveItemLimit(player, "superbwarfare:drone"));
        assertEquals(12, UpgradesManager.getEffectiveItemLimit(player, "superbwarfare:mortar_shell"));
    }

    @Test
    void upgradeValuesFallBackToTheDefaultLevel() {
        ServerPlayer player = new MinecraftServer().getPlayerList().join("Fresh");
        assertEquals(1, UpgradesManager.getUpgradeLevel(player, "kill_reward_multiplier"));
        assertEquals(1.0, UpgradesManager.getUpgradeValue(player, "kill_reward_multiplier", 0.5));
        assertEquals(0, UpgradesManager.getWarpDelayReduction(player));
        PlayerDonateData.get().getOrCreatePlayerInfo(player.getUUID(), "Fresh").setUpgradeLevel("warp_speed", 2);
        assertEquals(2, UpgradesManager.getWarpDelayReduction(player));
    }
}
