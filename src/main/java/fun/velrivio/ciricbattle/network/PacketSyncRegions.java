/*
 * Carries the full region list from server to client as a custom payload. encode writes a count,
 * then for each region its name, six bound coordinates, type name and two flag-prefixed optional
 * fields (owner team, then warp point). The buffer constructor reads the same layout back, and the
 * codec reaches it through decode. handle then hands the decoded list to the client side on the
 * main thread.
 */
package fun.velrivio.ciricbattle.network;

import fun.velrivio.ciricbattle.common.region.Region;
import fun.velrivio.ciricbattle.common.region.RegionType;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.AABB;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class PacketSyncRegions implements CustomPacketPayload {
    public static final Type<PacketSyncRegions> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("ciricbattle", "sync_regions"));
    public static final StreamCodec<FriendlyByteBuf, PacketSyncRegions> STREAM_CODEC = CustomPacketPayload.codec(
        (packet, buf) -> packet.encode(buf),
        buf -> decode(buf)
    );

    private static final int MAX_STRING_LENGTH = 256;
    private static final int MAX_REGIONS = 1000;

    private final List<Region> regions;

    /**
     * Stores the given list without copying it, so whatever the list holds when encode runs is
     * what gets sent.
     */
    public PacketSyncRegions(List<Region> regions) {
        this.regions = regions;
    }

    public PacketSyncRegions(FriendlyByteBuf buf) {
        this.regions = new ArrayList<>();
        int size = buf.readInt();

        // A negative count leaves the list empty and reads nothing further from the buffer.
        if (size < 0) return;

        for (int i = 0; i < size; i++) {
            String name = buf.readUtf(MAX_STRING_LENGTH);
            AABB bounds = new AABB(
                buf.readDouble(), buf.readDouble(), buf.readDouble(),
                buf.readDouble(), buf.readDouble(), buf.readDouble()
            );

            String typeStr = buf.readUtf(MAX_STRING_LENGTH);
            RegionType type;
            try {
                type = RegionType.valueOf(typeStr);
            } catch (IllegalArgumentException e) {
                // An unrecognised type name still has its owner and warp fields on the wire. They
                // are read and discarded so the following regions stay aligned, and then this
                // region is skipped.
                if (buf.readBoolean()) buf.readUtf(MAX_STRING_LENGTH);
                if (buf.readBoolean()) buf.readBlockPos();
                continue;
            }

            Region region = new Region(name, bounds, type);

            if (buf.readBoolean()) {
                region.setOwnerTeam(buf.readUtf(MAX_STRING_LENGTH));
            }

            if (buf.readBoolean()) {
                region.setWarpPoint(buf.readBlockPos());
            }

            // Past 1000 regions, entries are still read in full so the buffer stays in step, but
            // they are no longer added.
            if (regions.size() < MAX_REGIONS) regions.add(region);
        }
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(regions.size());
        for (Region region : regions) {
            buf.writeUtf(region.getName());

            AABB b = region.getBounds();
            buf.writeDouble(b.minX);
            buf.writeDouble(b.minY);
            buf.writeDouble(b.minZ);
            buf.writeDouble(b.maxX);
            buf.writeDouble(b.maxY);
            buf.writeDouble(b.maxZ);

            buf.writeUtf(region.getType().name());

            boolean hasOwner = region.getOwnerTeam() != null;
            buf.writeBoolean(hasOwner);
            if (hasOwner) {
                buf.writeUtf(region.getOwnerTeam());
            }

            boolean hasWarp = region.getWarpPoint() != null;
            buf.writeBoolean(hasWarp);
            if (hasWarp) {
                buf.writeBlockPos(region.getWarpPoint());
            }
        }
    }

    public static PacketSyncRegions decode(FriendlyByteBuf buf) {
        return new PacketSyncRegions(buf);
    }

    public static void handle(PacketSyncRegions msg, IPayloadContext context) {
        // The list is applied on the main thread, and only on the client distribution; elsewhere
        // nothing happens.
        context.enqueueWork(() -> {
            if (FMLEnvironment.dist == Dist.CLIENT) {
                // Client class is resolved reflectively so it is never referenced directly here
                try {
                    // Looks up the static ClientShopData.updateRegions(List) by name and invokes
                    // it with the decoded list; any lookup or invocation exception is silently
                    // ignored.
                    Class<?> clientShopDataClass = Class.forName("fun.velrivio.ciricbattle.client.ClientShopData");
                    clientShopDataClass.getMethod("updateRegions", List.class).invoke(null, msg.regions);
                } catch (Exception ignored) {}
            }
        });
    }
}
