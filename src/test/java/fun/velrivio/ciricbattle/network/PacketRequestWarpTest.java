package fun.velrivio.ciricbattle.network;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class PacketRequestWarpTest extends PacketTest {
    @Test
    void adminWarpOnlyForOperators() {
        ServerPlayer p = join("Walker", "blue", 0);
        assertEquals("Это не территория вашей команды.", handle(p, new PacketRequestWarp("red_base", true), PacketRequestWarp::handle));
        assertEquals(new Vec3(10, 64, 10), p.position());
        server.getPlayerList().op(p);
        assertEquals("Вы телепортированы на red_base", handle(p, new PacketRequestWarp("red_base", true), PacketRequestWarp::handle));
    }
}
