/*
 * Covers a region's containment bounds, its full NBT round trip through SNBT text, and the turn
 * order of its vehicle spawns.
 */
package fun.velrivio.ciricbattle.common.region;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class RegionTest {
    @Test
    void boundsContainTheirBlocksOnly() {
        // encapsulatingFullBlocks covers blocks 0 to 9, so the box runs from 0 to 10 on x and z
        // and from 60 to 71 on y.
        Region region = new Region("mid", AABB.encapsulatingFullBlocks(new BlockPos(0, 60, 0), new BlockPos(9, 70, 9)), RegionType.CAPTURE);
        // x 9.9 is inside, x 10.0 on the upper face is outside, and y 59.9 lies below the lowest
        // block.
        assertTrue(region.contains(9.9, 60, 0));
        assertFalse(region.contains(10.0, 65, 5));
        assertFalse(region.contains(5, 59.9, 5));
    }

    @Test
    void everyPartOfARegionSurvivesNbtThroughSnbt() throws Exception {
        Region region = new Region("red_base", new AABB(0, 0, 0, 10, 10, 10), RegionType.BASE);
        region.setOwnerTeam("red");
        region.setWarpPoint(new BlockPos(5, 64, 5));
        region.addVehicleSpawn(1.5, 64, 2.5, 90f, 0f);
        region.setTeleportZone(new AABB(20, 60, 20, 25, 70, 25));
        region.addTeleportSpawn("north", 3, 65, 4, 180f, 10f);

        // Going through toString and TagParser checks that the saved NBT also survives as SNBT
        // text, not only as a tag object.
        Region loaded = Region.load((CompoundTag) TagParser.parseTag(region.save().toString()));
        assertEquals(region, loaded);
        assertEquals(new BlockPos(5, 64, 5), loaded.getWarpPoint());
        assertEquals(90f, loaded.getNextVehicleSpawn().yaw);
        assertEquals(region.getTeleportZone(), loaded.getTeleportZone());
        assertEquals("north", loaded.getTeleportSpawns().get(0).name);
    }

    @Test
    void vehicleSpawnsGoRoundInTurn() {
        Region base = new Region("blue_base", new AABB(0, 0, 0, 10, 10, 10), RegionType.BASE);
        base.addVehicleSpawn(1, 64, 1, 0f, 0f);
        base.addVehicleSpawn(2, 64, 2, 0f, 0f);
        // Spawns are handed out in the order they were added.
        assertEquals(1, base.getNextVehicleSpawn().x);
        assertEquals(2, base.getNextVehicleSpawn().x);
        assertEquals(0, base.getNextSpawnIndex());
        assertEquals(2, base.getNextVehicleSpawn().x);
    }
}
