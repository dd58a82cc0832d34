package fun.velrivio.ciricbattle.server.tier;

import static org.junit.jupiter.api.Assertions.assertEquals;

import fun.velrivio.ciricbattle.BattleCraftConfig;
import fun.velrivio.ciricbattle.server.ShopConfig;

import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

class TierManagerTest {

    /** The tier jobs show the first advance and the stop at the default shop's tier 2; here the highest tier comes from the shop. */
    @Test
    void tierStopsAtTheHighestShopTier() {
        ShopConfig.Category top = new ShopConfig.Category();
        top.tier = 3;
        // A tier-3 category raises the shop's highest tier above the default 2.
        ShopConfig.get().categories.add(top);
        MinecraftServer server = new MinecraftServer();
        TierManager tm = TierManager.get(server.overworld());
        tm.start(server);
        for (int i = 0; i < 4 * BattleCraftConfig.SERVER.tierDurationSeconds.get(); i++) tm.tick(server); // time for tier 5
        // Time for tier 5 has passed, yet the tier stops at the shop's highest, 3.
        assertEquals(3, tm.getCurrentTier());
    }
}
