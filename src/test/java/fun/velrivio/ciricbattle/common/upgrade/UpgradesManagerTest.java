package fun.velrivio.ciricbattle.common.upgrade;

import static org.junit.jupiter.api.Assertions.*;

import fun.velrivio.ciricbattle.common.config.ItemLimitConfig;
import fun.velrivio.ciricbattle.common.data.PlayerDonateData;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.FMLPaths;
import org.junit.jupiter.api.Test;

class UpgradesManagerTest {
    /** The purchase tests show the golden apple's limit of 5 from the config. */
    @Test
    void itemLimitsComeFromTheConfigAndGrowWithTheUpgrade() {
        ServerPlayer player = new MinecraftServer().getPlayerList().join("Limits");
        // Defaults with no upgrades: 8 grenades and 4 smoke shells.
        assertEquals(8, UpgradesManager.getEffectiveItemLimit(player, "superbwarfare:rgo_grenade"));
        assertEquals(4, UpgradesManager.getEffectiveItemLimit(player, "superbwarfare:mortar_shell_smoke"));

        // One drone_limit level of 2 raises both the drone and the mortar shell limits to 12.
        PlayerDonateData.get().getOrCreatePlayerInfo(player.getUUID(), "Limits").setUpgradeLevel("drone_limit", 2);
        assertEquals(12, UpgradesManager.getEffectiveItemLimit(player, "superbwarfare:drone"));
        assertEquals(12, UpgradesManager.getEffectiveItemLimit(player, "superbwarfare:mortar_shell"));
    }

    /** A limits file with a typo leaves the default limits in force. */
    @Test
    void aLimitsFileWithATypoFallsBackToTheDefaults() throws Exception {
        Path file = FMLPaths.CONFIGDIR.get().resolve("battlecraft/item_limits.json");
        Files.createDirectories(file.getParent());
        // A trailing comma and a missing closing brace make the JSON invalid, so the default limit
        // of 2 stays.
        Files.writeString(file, "{\"limits\":{\"superbwarfare:tm_62\":3,}");
        ItemLimitConfig.load();
        assertEquals(2, ItemLimitConfig.get().getLimit("superbwarfare:tm_62"));
    }

    /** Without a record a perk stands at its config's default level (1 here), not at the caller's fallback value. */
    @Test
    void upgradeValuesFallBackToTheDefaultLevel() {
        ServerPlayer player = new MinecraftServer().getPlayerList().join("Fresh");
        assertEquals(1.0, UpgradesManager.getUpgradeValue(player, "kill_reward_multiplier", 0.5));
    }
}
