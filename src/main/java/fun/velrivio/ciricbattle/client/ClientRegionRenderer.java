/*
 * Draws ground-level dust-particle outlines for the regions held in ClientShopData. Every third
 * player tick it measures the player's distance to the nearest point of each region's box, picks a
 * colour from the region type, and walks the box's four edges in one-block steps. Edge points that
 * are near enough horizontally are placed on their column's surface and get two particles, but
 * only when that surface lies near the region's vertical range.
 */
package fun.velrivio.ciricbattle.client;

@net.neoforged.fml.common.EventBusSubscriber(modid = "ciricbattle", value = net.neoforged.api.distmarker.Dist.CLIENT)
public class ClientRegionRenderer {

    @net.neoforged.bus.api.SubscribeEvent
    public static void onClientTick(net.neoforged.neoforge.client.event.ClientTickEvent.Post event) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        // The helpers below read mc.player without their own null check and rely on this guard.
        if (mc.level == null || mc.player == null)
            return;

        // Render every 3 ticks (~6 times per second)
        if (mc.player.tickCount % 3 != 0)
            return;

        for (fun.velrivio.ciricbattle.common.region.Region region : fun.velrivio.ciricbattle.client.ClientShopData.regions) {
            spawnParticlesForRegion(region, mc);
        }
    }

    private static void spawnParticlesForRegion(fun.velrivio.ciricbattle.common.region.Region region,
            net.minecraft.client.Minecraft mc) {
        net.minecraft.world.phys.AABB bounds = region.getBounds();

        // 1. Calculate distance to the nearest point on the AABB (works for both zones
        // and thin lines)
        double px = mc.player.getX();
        double py = mc.player.getY();
        double pz = mc.player.getZ();

        // Find closest point in the bounding box to the player
        double closestX = Math.max(bounds.minX, Math.min(px, bounds.maxX));
        double closestY = Math.max(bounds.minY, Math.min(py, bounds.maxY));
        double closestZ = Math.max(bounds.minZ, Math.min(pz, bounds.maxZ));

        double distSq = (px - closestX) * (px - closestX) + (py - closestY) * (py - closestY)
                + (pz - closestZ) * (pz - closestZ);

        // Only render if player is within 64 blocks (64^2 = 4096)
        if (distSq > 4096)
            return;

        // 2. Determine color based on type and team
        net.minecraft.core.particles.DustParticleOptions options;
        fun.velrivio.ciricbattle.common.region.RegionType type = region.getType();
        String ownerTeam = region.getOwnerTeam();

        // BASE and CAPTURE both take the owning team's colour, SAFE and MINE use fixed colours,
        // and any other type draws nothing. 1.35 is the particle size.
        if (type == fun.velrivio.ciricbattle.common.region.RegionType.BASE) {
            org.joml.Vector3f rgb = fun.velrivio.ciricbattle.common.util.TeamTranslationHelper.getTeamRGB(
                    ownerTeam, mc.level);
            options = new net.minecraft.core.particles.DustParticleOptions(rgb, 1.35f);
        } else if (type == fun.velrivio.ciricbattle.common.region.RegionType.CAPTURE) {
            org.joml.Vector3f rgb = fun.velrivio.ciricbattle.common.util.TeamTranslationHelper.getTeamRGB(
                    ownerTeam, mc.level);
            options = new net.minecraft.core.particles.DustParticleOptions(rgb, 1.35f);
        } else if (type == fun.velrivio.ciricbattle.common.region.RegionType.SAFE) {
            options = new net.minecraft.core.particles.DustParticleOptions(
                    new org.joml.Vector3f(0.2f, 0.9f, 0.25f), 1.35f);
        } else if (type == fun.velrivio.ciricbattle.common.region.RegionType.MINE) {
            options = new net.minecraft.core.particles.DustParticleOptions(
                    new org.joml.Vector3f(1.0f, 0.85f, 0.15f), 1.35f);
        } else {
            return;
        }

        renderPerimeterOnGround(mc, bounds, options);
    }

    private static void renderPerimeterOnGround(net.minecraft.client.Minecraft mc,
            net.minecraft.world.phys.AABB bounds, net.minecraft.core.particles.ParticleOptions particle) {
        double step = 1.0;
        double px = mc.player.getX();
        double pz = mc.player.getZ();

        // A second limit of 48 blocks, horizontal only and checked per edge point, so long edges
        // only emit particles near the player.
        double maxDistSq = 48 * 48;

        // North and South walls
        for (double x = bounds.minX; x <= bounds.maxX; x += step) {
            if ((x - px) * (x - px) + (bounds.minZ - pz) * (bounds.minZ - pz) <= maxDistSq) {
                spawnAtSurface(mc, x, bounds.minZ, bounds, particle);
            }
        }
        for (double x = bounds.minX; x <= bounds.maxX; x += step) {
            if ((x - px) * (x - px) + (bounds.maxZ - pz) * (bounds.maxZ - pz) <= maxDistSq) {
                spawnAtSurface(mc, x, bounds.maxZ, bounds, particle);
            }
        }

        // West and East walls
        for (double z = bounds.minZ; z <= bounds.maxZ; z += step) {
            if ((bounds.minX - px) * (bounds.minX - px) + (z - pz) * (z - pz) <= maxDistSq) {
                spawnAtSurface(mc, bounds.minX, z, bounds, particle);
            }
        }
        for (double z = bounds.minZ; z <= bounds.maxZ; z += step) {
            if ((bounds.maxX - px) * (bounds.maxX - px) + (z - pz) * (z - pz) <= maxDistSq) {
                spawnAtSurface(mc, bounds.maxX, z, bounds, particle);
            }
        }
    }

    private static void spawnAtSurface(net.minecraft.client.Minecraft mc, double x, double z,
            net.minecraft.world.phys.AABB bounds, net.minecraft.core.particles.ParticleOptions particle) {
        if (mc.level == null)
            return;
        // The column is found by casting to int, and the check below accepts its surface only
        // within one block of the region's Y range: minY 64 and maxY 70 allow heights 63 to 71.
        int y = mc.level.getHeight(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING, (int) x,
                (int) z);

        // In Minecraft, getHeight returns the Y value of the first free block.
        // We want to ensure the column makes sense with our region height
        if (y >= bounds.minY - 1 && y <= bounds.maxY + 1) {
            // Display at two heights above the surface
            mc.level.addParticle(particle, x, y + 0.15, z, 0, 0, 0);
            // Two particles half a block apart form a short vertical marker, and the zero motion
            // arguments keep them in place.
            mc.level.addParticle(particle, x, y + 0.65, z, 0, 0, 0);
        }
    }
}
