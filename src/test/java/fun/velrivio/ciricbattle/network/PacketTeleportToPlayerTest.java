/*
 * An operator asks to teleport to a red player without the admin flag; the refusal text and the
 * unchanged position on blue's base show that the request moved nothing.
 */
package fun.velrivio.ciricbattle.network;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class PacketTeleportToPlayerTest extends PacketTest {
    @Test
    void refusedWithoutTheAdminFlagEvenToOperators() {
        join("Target", "red", 0).teleportTo(110, 64, 10);
        ServerPlayer p = join("Seeker", "blue", 0);
        server.getPlayerList().op(p);
        assertEquals("§cТелепортация к игрокам отключена!", handle(p, new PacketTeleportToPlayer("Target", false), PacketTeleportToPlayer::handle));
        assertEquals(new Vec3(10, 64, 10), p.position());
    }
}
