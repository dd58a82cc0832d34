package fun.velrivio.ciricbattle.server.tier;

import static org.junit.jupiter.api.Assertions.assertEquals;

import fun.velrivio.ciricbattle.BattleCraftConfig;
import fun.velrivio.ciricbattle.server.ShopConfig;

import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

class TierManagerTest {

    @Test
    void tierAdvancesAfterItsDurationAndStopsAtHighestShopTier() {
        ShopConfig.Category top = new ShopConfig.Category();
        top.name = "Test";
        top.tier = 3;
        ShopConfig.get().categories.add(top);
        try {
            MinecraftServer server = new MinecraftServer();
            TierManager tm = TierManager.get(server.overworld());
            int duration = BattleCraftConfig.SERVER.tierDurationSeconds.get();
            tm.start(server);
            tickTimes(tm, server, duration - 1);
            assertEquals(1, tm.getCurrentTier());
            tickTimes(tm, server, 1);
            assertEquals(2, tm.getCurrentTier());
            tickTimes(tm, server, duration);
            assertEquals(3, tm.getCurrentTier());
            tickTimes(tm, server, 2 * duration);
            assertEquals(3, tm.getCurrentTier());
        } finally {
            ShopConfig.get().categories.remove(top);
        }
    }

    private static void tickTimes(TierManager tm, MinecraftServer server, int seconds) {
        for (int i = 0; i < seconds; i++) tm.tick(server);
    }
}
