/*
 * Models a named box-shaped area of the world with a type, an optional owning team, a warp point,
 * vehicle spawns handed out in rotation, and an optional teleport zone with named spawns. save
 * writes everything except the rotation counter to a CompoundTag, and load rebuilds a Region from
 * one, so a loaded region always starts its rotation at the first vehicle spawn. Optional parts
 * are written only when set or non-empty, and load finds them by checking for their keys.
 */
package fun.velrivio.ciricbattle.common.region;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.phys.AABB;

public class Region {
    private String name;
    private AABB bounds;
    private RegionType type;
    private String ownerTeam;
    private BlockPos warpPoint;
    /**
     * Order matters: the rotation in getNextVehicleSpawn hands these out in insertion order.
     */
    private List<SpawnPoint> vehicleSpawns = new ArrayList<>();
    private AABB teleportZone;
    private List<SpawnPoint> teleportSpawns = new ArrayList<>();
    /**
     * One counter is shared by getNextSpawnIndex and getNextVehicleSpawn, so a call to either
     * advances the rotation for both.
     */
    private int nextVehicleSpawnIndex = 0;

    /**
     * Holds a position plus facing; the name is set for teleport spawns and left null for vehicle
     * spawns.
     */
    public static class SpawnPoint {
        public double x, y, z;
        public float yaw, pitch;
        public String name;

        public SpawnPoint(double x, double y, double z, float yaw, float pitch, String name) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.yaw = yaw;
            this.pitch = pitch;
            this.name = name;
        }

        public CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.putDouble("x", x);
            tag.putDouble("y", y);
            tag.putDouble("z", z);
            tag.putFloat("yaw", yaw);
            tag.putFloat("pitch", pitch);
            // A null name is left out of the tag, and load turns a missing key back into null.
            if (name != null) tag.putString("name", name);
            return tag;
        }

        public static SpawnPoint load(CompoundTag tag) {
            String name = tag.contains("name") ? tag.getString("name") : null;
            return new SpawnPoint(tag.getDouble("x"), tag.getDouble("y"), tag.getDouble("z"),
                    tag.getFloat("yaw"), tag.getFloat("pitch"), name);
        }
    }

    public Region(String name, AABB bounds, RegionType type) {
        this.name = name;
        this.bounds = bounds;
        this.type = type;
        this.ownerTeam = null;
    }
    /**
     * Returns the current rotation index and advances the counter; with three spawns and the
     * counter at 2 it returns 2 and wraps the counter to 0. An empty list returns 0 and leaves the
     * counter alone.
     */
    public int getNextSpawnIndex() {
        if (vehicleSpawns.isEmpty()) return 0;
        int index = nextVehicleSpawnIndex;
        nextVehicleSpawnIndex = (nextVehicleSpawnIndex + 1) % vehicleSpawns.size();
        return index;
    }
    public String getOwnerTeam() { return ownerTeam; }
    public void setOwnerTeam(String ownerTeam) { this.ownerTeam = ownerTeam; }

    public String getName() { return name; }
    public AABB getBounds() { return bounds; }
    public void setBounds(AABB bounds) { this.bounds = bounds; }
    public RegionType getType() { return type; }
    public void setType(RegionType type) { this.type = type; }
    public boolean contains(double x, double y, double z) { return bounds.contains(x, y, z); }

    public BlockPos getWarpPoint() { return warpPoint; }
    public void setWarpPoint(BlockPos pos) { this.warpPoint = pos; }

    public void addVehicleSpawn(double x, double y, double z, float yaw, float pitch) {
        vehicleSpawns.add(new SpawnPoint(x, y, z, yaw, pitch, null));
    }

    /**
     * The live list is returned, so callers can change what the rotation walks through.
     */
    public List<SpawnPoint> getVehicleSpawns() { return vehicleSpawns; }

    /**
     * Returns null when no vehicle spawn exists; otherwise it returns spawns in a cycle.
     */
    public SpawnPoint getNextVehicleSpawn() {
        if (vehicleSpawns.isEmpty()) return null;
        // The modulo keeps the read in range if the list has shrunk since the counter was set; a
        // counter of 2 with two spawns left reads element 0.
        SpawnPoint p = vehicleSpawns.get(nextVehicleSpawnIndex % vehicleSpawns.size());
        nextVehicleSpawnIndex = (nextVehicleSpawnIndex + 1) % vehicleSpawns.size();
        return p;
    }

    public void setTeleportZone(AABB zone) { this.teleportZone = zone; }
    public AABB getTeleportZone() { return teleportZone; }

    public void addTeleportSpawn(String name, double x, double y, double z, float yaw, float pitch) {
        teleportSpawns.add(new SpawnPoint(x, y, z, yaw, pitch, name));
    }

    public void removeTeleportSpawn(String name) {
        // Removes every spawn with that name; a null name matches nothing, because unnamed spawns
        // are skipped and equals(null) is false.
        teleportSpawns.removeIf(p -> p.name != null && p.name.equals(name));
    }

    public List<SpawnPoint> getTeleportSpawns() { return teleportSpawns; }

    // NBT сериализация
    public CompoundTag save() {
        // The name, all six bounds values and the type are always written; type must be non-null
        // here, and load expects all of them.
        CompoundTag tag = new CompoundTag();
        tag.putString("Name", name);
        tag.putDouble("minX", bounds.minX);
        tag.putDouble("minY", bounds.minY);
        tag.putDouble("minZ", bounds.minZ);
        tag.putDouble("maxX", bounds.maxX);
        tag.putDouble("maxY", bounds.maxY);
        tag.putDouble("maxZ", bounds.maxZ);
        tag.putString("Type", type.name());
        // Owner, warp point, teleport zone and both spawn lists are optional, and load tests for
        // the same keys.
        if (ownerTeam != null) tag.putString("Owner", ownerTeam);
        if (warpPoint != null) {
            tag.putInt("WarpX", warpPoint.getX());
            tag.putInt("WarpY", warpPoint.getY());
            tag.putInt("WarpZ", warpPoint.getZ());
        }
        if (!vehicleSpawns.isEmpty()) {
            net.minecraft.nbt.ListTag vList = new net.minecraft.nbt.ListTag();
            for (SpawnPoint p : vehicleSpawns) vList.add(p.save());
            tag.put("VehicleSpawns", vList);
        }
        if (teleportZone != null) {
            tag.putDouble("tzMinX", teleportZone.minX);
            tag.putDouble("tzMinY", teleportZone.minY);
            tag.putDouble("tzMinZ", teleportZone.minZ);
            tag.putDouble("tzMaxX", teleportZone.maxX);
            tag.putDouble("tzMaxY", teleportZone.maxY);
            tag.putDouble("tzMaxZ", teleportZone.maxZ);
        }
        if (!teleportSpawns.isEmpty()) {
            net.minecraft.nbt.ListTag tList = new net.minecraft.nbt.ListTag();
            for (SpawnPoint p : teleportSpawns) tList.add(p.save());
            tag.put("TeleportSpawns", tList);
        }
        return tag;
    }

    public static Region load(CompoundTag tag) {
        String name = tag.getString("Name");
        AABB bounds = new AABB(
                tag.getDouble("minX"), tag.getDouble("minY"), tag.getDouble("minZ"),
                tag.getDouble("maxX"), tag.getDouble("maxY"), tag.getDouble("maxZ")
        );
        // valueOf throws IllegalArgumentException if the stored name does not match a RegionType
        // constant.
        RegionType type = RegionType.valueOf(tag.getString("Type"));
        Region region = new Region(name, bounds, type);
        if (tag.contains("Owner")) {
            region.setOwnerTeam(tag.getString("Owner"));
        }
        // WarpX alone marks the warp point as present, because save writes all three coordinates
        // together.
        if (tag.contains("WarpX")) {
            region.setWarpPoint(new BlockPos(tag.getInt("WarpX"), tag.getInt("WarpY"), tag.getInt("WarpZ")));
        }
        
        // The list form wins; the single VehX-style spawn is read only when no VehicleSpawns list
        // exists, and it becomes the only vehicle spawn.
        if (tag.contains("VehicleSpawns")) {
            net.minecraft.nbt.ListTag vList = tag.getList("VehicleSpawns", Tag.TAG_COMPOUND); // 10 = Compound
            for (int i = 0; i < vList.size(); i++) {
                region.vehicleSpawns.add(SpawnPoint.load(vList.getCompound(i)));
            }
        } else if (tag.contains("VehX")) {
            // Backward compatibility
            region.addVehicleSpawn(tag.getDouble("VehX"), tag.getDouble("VehY"), tag.getDouble("VehZ"),
                    tag.getFloat("VehYaw"), tag.getFloat("VehPitch"));
        }
        // The teleport zone is assigned directly, since all six values are written together
        // whenever it is set.
        if (tag.contains("tzMinX")) {
            region.teleportZone = new AABB(
                    tag.getDouble("tzMinX"), tag.getDouble("tzMinY"), tag.getDouble("tzMinZ"),
                    tag.getDouble("tzMaxX"), tag.getDouble("tzMaxY"), tag.getDouble("tzMaxZ")
            );
        }
        if (tag.contains("TeleportSpawns")) {
            net.minecraft.nbt.ListTag tList = tag.getList("TeleportSpawns", Tag.TAG_COMPOUND);
            for (int i = 0; i < tList.size(); i++) {
                region.teleportSpawns.add(SpawnPoint.load(tList.getCompound(i)));
            }
        }
        return region;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Region region = (Region) o;
        // Only name, bounds, type and owner decide equality, matching hashCode; two regions with
        // different spawns, warp points or teleport zones still count as equal.
        return Objects.equals(name, region.name) && Objects.equals(bounds, region.bounds) && type == region.type && Objects.equals(ownerTeam, region.ownerTeam);
    }

    @Override
    public int hashCode() { return Objects.hash(name, bounds, type, ownerTeam); }
}
