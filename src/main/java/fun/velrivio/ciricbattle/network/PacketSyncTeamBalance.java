/*
 * Sends each team's average K/D to the client as a name-to-double map. The wire form is an int
 * count followed by name and double pairs. decode delegates to the buffer constructor, and handle
 * stores the map in ClientTeamData only when running on the client distribution.
 */
package fun.velrivio.ciricbattle.network;

import fun.velrivio.ciricbattle.client.ClientTeamData;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class PacketSyncTeamBalance implements CustomPacketPayload {
    public static final Type<PacketSyncTeamBalance> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("ciricbattle", "sync_team_balance"));
    public static final StreamCodec<FriendlyByteBuf, PacketSyncTeamBalance> STREAM_CODEC = CustomPacketPayload.codec(
        (packet, buf) -> packet.encode(buf),
        buf -> decode(buf)
    );

    /**
     * The map passed to the constructor is held by reference, not copied.
     */
    private final Map<String, Double> teamAvgKDs; 

    public PacketSyncTeamBalance(Map<String, Double> teamAvgKDs) {
        this.teamAvgKDs = teamAvgKDs;
    }

    public PacketSyncTeamBalance(FriendlyByteBuf buf) {
        // A count of 0 or less skips the loop and leaves an empty map.
        int size = buf.readInt();
        this.teamAvgKDs = new HashMap<>();
        for (int i = 0; i < size; i++) {
            String teamName = buf.readUtf();
            double avgKD = buf.readDouble();
            this.teamAvgKDs.put(teamName, avgKD);
        }
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(teamAvgKDs.size());
        // Entry order does not matter, because decode rebuilds the map by key.
        for (Map.Entry<String, Double> entry : teamAvgKDs.entrySet()) {
            buf.writeUtf(entry.getKey());
            buf.writeDouble(entry.getValue());
        }
    }

    public static PacketSyncTeamBalance decode(FriendlyByteBuf buf) {
        return new PacketSyncTeamBalance(buf);
    }

    public static void handle(PacketSyncTeamBalance msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // Checking the distribution keeps ClientTeamData from being touched when this runs on
            // a dedicated server.
            if (FMLEnvironment.dist == Dist.CLIENT) {
                ClientTeamData.setTeamAvgKDs(msg.teamAvgKDs);
            }
        });
    }
}
