/*
 * Server-to-client packet that opens the teleport screen for one region with its list of spawn
 * points. encode serializes the region name and spawns, and the buffer constructor reads them back
 * in the same field order. The handler passes both to the proxy on the main thread.
 */
package fun.velrivio.ciricbattle.network;

import fun.velrivio.ciricbattle.BattleCraft;
import fun.velrivio.ciricbattle.common.region.Region;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class PacketOpenTeleportUI implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<PacketOpenTeleportUI> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("ciricbattle", "open_teleport_ui"));

    public static final StreamCodec<FriendlyByteBuf, PacketOpenTeleportUI> STREAM_CODEC = CustomPacketPayload.codec(
        (payload, buf) -> payload.encode(buf),
        (buf) -> decode(buf)
    );

    private final String regionName;
    private final List<Region.SpawnPoint> spawns;

    public PacketOpenTeleportUI(String regionName, List<Region.SpawnPoint> spawns) {
        this.regionName = regionName;
        this.spawns = spawns;
    }

    // Конструктор из FriendlyByteBuf для CODEC
    public PacketOpenTeleportUI(FriendlyByteBuf buf) {
        this.regionName = buf.readUtf();
        int count = buf.readInt();
        this.spawns = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            double x = buf.readDouble();
            double y = buf.readDouble();
            double z = buf.readDouble();
            float yaw = buf.readFloat();
            float pitch = buf.readFloat();
            String name = buf.readUtf();
            spawns.add(new Region.SpawnPoint(x, y, z, yaw, pitch, name));
        }
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }

    public void encode(FriendlyByteBuf buf) {
        buf.writeUtf(regionName);
        buf.writeInt(spawns.size());
        for (Region.SpawnPoint spawn : spawns) {
            buf.writeDouble(spawn.x);
            buf.writeDouble(spawn.y);
            buf.writeDouble(spawn.z);
            buf.writeFloat(spawn.yaw);
            buf.writeFloat(spawn.pitch);
            // A null spawn name is sent as "Unnamed", so the decoded list never holds a null name
            // even if the sender's list did.
            buf.writeUtf(spawn.name != null ? spawn.name : "Unnamed");
        }
    }

    public static PacketOpenTeleportUI decode(FriendlyByteBuf buf) {
        return new PacketOpenTeleportUI(buf);
    }

    public static void handle(PacketOpenTeleportUI msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // Открываем экран телепортации на клиенте
            BattleCraft.PROXY.openTeleportScreen(msg.regionName, msg.spawns);
        });
    }
}
