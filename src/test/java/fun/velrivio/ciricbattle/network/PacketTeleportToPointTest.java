package fun.velrivio.ciricbattle.network;

import static org.junit.jupiter.api.Assertions.*;

import fun.velrivio.ciricbattle.server.region.RegionManager;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class PacketTeleportToPointTest extends PacketTest {
    /** The warp job's deploy point shows the teleport itself. */
    @Test
    void onlyToAnExistingSpawnOfTheRegion() {
        RegionManager.get(server.overworld()).getRegion("blue_base").addTeleportSpawn("a", 5, 64, 5, 0, 0);
        ServerPlayer p = join("Jumper", "blue", 0);
        handle(p, new PacketTeleportToPoint("blue_base", 1), PacketTeleportToPoint::handle);
        handle(p, new PacketTeleportToPoint("nowhere", 0), PacketTeleportToPoint::handle);
        assertEquals(new Vec3(10, 64, 10), p.position());
    }
}
