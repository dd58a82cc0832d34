/*
 * Sets up a blue capture point with a warp and a blue mine without one, then walks one player
 * through the warp refusals one at a time, changing only the condition under test. It finally
 * ticks the warp queue to show that none of them moved the player.
 */
package fun.velrivio.ciricbattle.network;

import static org.junit.jupiter.api.Assertions.*;

import fun.velrivio.ciricbattle.server.WarpManager;
import fun.velrivio.ciricbattle.server.capture.CaptureManager;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class PacketRequestWarpTest extends PacketTest {
    static String warp(ServerPlayer p, String region, boolean admin) {
        return handle(p, new PacketRequestWarp(region, admin), PacketRequestWarp::handle);
    }

    /** Each check the server repeats refuses, and nothing is queued (the warp jobs show the delayed and the admin warp). */
    @Test
    void refusedWarpsQueueNothing() {
        run("battlecraft region create blue_point capture 200 60 0 220 80 20", "battlecraft region owner blue_point blue",
                "battlecraft region warp blue_point 210 64 10",
                "battlecraft region create blue_mine mine 300 60 0 320 80 20", "battlecraft region owner blue_mine blue");
        ServerPlayer p = join("Walker", "blue", 0);
        assertEquals("Регион не найден!", warp(p, "nowhere", false));
        assertEquals("Вы не состоите в команде!", warp(join("Loner", null, 0), "blue_base", false));
        assertEquals("Это не территория вашей команды.", warp(p, "red_base", true)); // the admin flag needs an operator
        assertEquals("У территории 'blue_mine' нет точки варпа!", warp(p, "blue_mine", false));
        // 500 64 500 lies outside every blue region, while 10 64 10 is inside blue_base.
        p.teleportTo(500, 64, 500);
        assertEquals("Вы должны находиться внутри своей территории!", warp(p, "blue_point", false));
        p.teleportTo(10, 64, 10);
        // A red player standing inside blue_point lets a single capture tick mark the point as
        // under attack.
        join("Raider", "red", 0).teleportTo(210, 64, 10);
        CaptureManager.tick(server);
        assertEquals("Территория находится под атакой! Телепортация недоступна.", warp(p, "blue_point", false));
        // Two hundred warp ticks give any queued delayed warp time to fire, so the unchanged
        // position shows that the refusals queued nothing.
        for (int i = 0; i < 200; i++) WarpManager.get().tick(server);
        assertEquals(new Vec3(10, 64, 10), p.position());
    }
}
