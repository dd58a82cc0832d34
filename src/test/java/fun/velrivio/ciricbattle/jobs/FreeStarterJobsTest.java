/*
 * Checks the shop's per-life limits on the free starter gun and its ammo. After both are bought,
 * the card shows the used counts and exactly one gun is in the inventory. After a death it shows
 * them unused again.
 */
package fun.velrivio.ciricbattle.jobs;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class FreeStarterJobsTest extends JobTest {
    @BeforeAll
    static void match() {
        setUpMatch(100);
        run("click 300 160", "tick");
    }

    /** B6: the 0 $ Glock 17 is free once per life (its ammo 4 times); death gives the limits back. */
    @Test
    void freeStarterGunOncePerLife() {
        run("key B", "click 200 100", "tick", "click 210 130", "tick", "click 200 100", "tick");
        String shop = run("screen");
        assertTrue(shop.contains("0 $ (1/1)") && shop.contains("+ Патр: 0 $ (1/4)"), shop);
        assertEquals(1, player("Steve").getInventory().items.stream().filter(s -> s.getItem().toString().equals("tacz:modern_kinetic_gun")).count());
        // Closes the shop so that key B after the respawn opens it anew.
        game.minecraft.setScreen(null);
        shop = run("kill Steve", "tick", "key B", "screen");
        assertTrue(shop.contains("0 $ (0/1)") && shop.contains("+ Патр: 0 $ (0/4)"), shop);
    }
}
