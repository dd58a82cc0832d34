/*
 * Gives blue_base one teleport spawn and a teleport zone, then sends three point requests, each of
 * which must leave the player at 10 64 10.
 */
package fun.velrivio.ciricbattle.network;

import static org.junit.jupiter.api.Assertions.*;

import fun.velrivio.ciricbattle.common.region.Region;
import fun.velrivio.ciricbattle.server.region.RegionManager;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class PacketTeleportToPointTest extends PacketTest {
    /** The warp job's deploy point shows the teleport itself; a request from outside the region's teleport zone moves no one. */
    @Test
    void onlyToAnExistingSpawnFromInsideTheTeleportZone() {
        Region base = RegionManager.get(server.overworld()).getRegion("blue_base");
        base.addTeleportSpawn("a", 5, 64, 5, 0, 0);
        // The zone spans 0..3 on x and z, so the player at 10 64 10 is outside it and the index 0
        // request is refused.
        base.setTeleportZone(new AABB(0, 60, 0, 3, 70, 3));
        ServerPlayer p = join("Jumper", "blue", 0);
        handle(p, new PacketTeleportToPoint("blue_base", 0), PacketTeleportToPoint::handle);
        // Widened to 0..20, the zone now holds the player, so the next two requests can fail only
        // on the spawn index or the region name.
        base.setTeleportZone(new AABB(0, 60, 0, 20, 80, 20));
        handle(p, new PacketTeleportToPoint("blue_base", 1), PacketTeleportToPoint::handle);
        handle(p, new PacketTeleportToPoint("nowhere", 0), PacketTeleportToPoint::handle);
        assertEquals(new Vec3(10, 64, 10), p.position());
    }
}
