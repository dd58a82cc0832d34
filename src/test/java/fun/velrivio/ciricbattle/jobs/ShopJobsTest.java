package fun.velrivio.ciricbattle.jobs;

import static org.junit.jupiter.api.Assertions.*;

import fun.velrivio.ciricbattle.common.capability.ModAttachments;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ShopJobsTest extends JobTest {
    @BeforeAll
    static void match() {
        setUpMatch(100);
        run("click 300 160", "tick");
    }

    @Test
    void onBaseTheShopOpensAndSellsForPoints() {
        assertTrue(run("key B", "screen").contains("-- screen ShopScreen"));
        steve.getData(ModAttachments.POINTS).setPoints(100);
        run("click 450 100", "tick");
        assertEquals(70, player("Steve").getData(ModAttachments.POINTS).getPoints());
        assertTrue(player("Steve").getInventory().items.stream().anyMatch(s -> s.getItem().toString().equals("minecraft:iron_sword")));
    }
}
