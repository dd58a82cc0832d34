/*
 * Sends the server's list of capture zones to the client radar, each as region name, team, centre
 * coordinates and radius. Encode writes a count and then each zone's fields in a fixed order, and
 * decode reads them back in the same order. Null names and teams go out as empty strings, and an
 * empty team comes back as null. On the client main thread, the decoded list is handed to
 * ClientCaptureData.updateRadarZones.
 */
package fun.velrivio.ciricbattle.network;

import fun.velrivio.ciricbattle.client.ClientCaptureData;
import fun.velrivio.ciricbattle.common.capture.CaptureRadarZone;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class PacketSyncCaptureRadar implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<PacketSyncCaptureRadar> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("ciricbattle", "sync_capture_radar"));

    public static final StreamCodec<FriendlyByteBuf, PacketSyncCaptureRadar> STREAM_CODEC =
            CustomPacketPayload.codec(
                    (payload, buf) -> payload.encode(buf),
                    PacketSyncCaptureRadar::decode
            );

    private static final int MAX_STRING_LENGTH = 256;
    /**
     * Upper bound on the decoded zone count, so a bad count cannot size a huge list.
     */
    private static final int MAX_ZONES = 500;

    private final List<CaptureRadarZone> zones;

    public PacketSyncCaptureRadar(List<CaptureRadarZone> zones) {
        // A null list becomes an empty immutable one, so encode and getZones never see null.
        this.zones = zones != null ? zones : Collections.emptyList();
    }

    public List<CaptureRadarZone> getZones() {
        return zones;
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(zones.size());
        for (CaptureRadarZone z : zones) {
            // Strings are written with the same 256 limit that decode reads with.
            buf.writeUtf(z.getRegionName() != null ? z.getRegionName() : "", MAX_STRING_LENGTH);
            buf.writeUtf(z.getTeam() != null ? z.getTeam() : "", MAX_STRING_LENGTH);
            buf.writeDouble(z.getX());
            buf.writeDouble(z.getY());
            buf.writeDouble(z.getZ());
            buf.writeFloat(z.getRadius());
        }
    }

    public static PacketSyncCaptureRadar decode(FriendlyByteBuf buf) {
        int size = buf.readInt();
        // An out-of-range count such as -1 or 501 is treated as 0, so no zones are read and the
        // remaining bytes stay unread.
        if (size < 0 || size > MAX_ZONES) {
            size = 0;
        }
        List<CaptureRadarZone> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            String region = buf.readUtf(MAX_STRING_LENGTH);
            String team = buf.readUtf(MAX_STRING_LENGTH);
            // An empty team string is turned back into the null that encode replaced; an empty
            // region name stays empty.
            if (team.isEmpty()) team = null;
            double x = buf.readDouble();
            double y = buf.readDouble();
            double z = buf.readDouble();
            float radius = buf.readFloat();
            list.add(new CaptureRadarZone(region, team, x, y, z, radius));
        }
        return new PacketSyncCaptureRadar(list);
    }

    public static void handle(PacketSyncCaptureRadar msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            ClientCaptureData.updateRadarZones(msg.zones);
        });
    }
}
