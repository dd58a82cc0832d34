/*
 * Sends team scores along with the winning score and whether a game is running. encode writes the
 * winning score, the active flag and a count, then name and points pairs; decode reads the same
 * order and bounds the count and name lengths. handle reaches the client store by reflection, and
 * only on the client distribution, so a failed lookup simply drops the update.
 */
package fun.velrivio.ciricbattle.network;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class PacketSyncTeamPoints implements CustomPacketPayload {
    public static final Type<PacketSyncTeamPoints> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("ciricbattle", "sync_team_points"));
    public static final StreamCodec<FriendlyByteBuf, PacketSyncTeamPoints> STREAM_CODEC = CustomPacketPayload.codec(
        (packet, buf) -> packet.encode(buf),
        buf -> decode(buf)
    );

    private static final int MAX_STRING_LENGTH = 256;
    /**
     * Upper bound on how many team entries decode will read.
     */
    private static final int MAX_TEAMS = 100;

    private final Map<String, Integer> teamPoints;
    private final int winningScore;
    private final boolean gameActive;

    public PacketSyncTeamPoints(Map<String, Integer> points, int winningScore, boolean gameActive) {
        this.teamPoints = points;
        this.winningScore = winningScore;
        this.gameActive = gameActive;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void encode(FriendlyByteBuf buf) {
        // The two header fields must come before the count, matching the order decode reads them.
        buf.writeInt(winningScore);
        buf.writeBoolean(gameActive);
        buf.writeInt(teamPoints.size());
        // Points are unboxed when written, so a null value in the map throws NullPointerException
        // during encoding.
        teamPoints.forEach((team, points) -> {
            buf.writeUtf(team);
            buf.writeInt(points);
        });
    }

    public static PacketSyncTeamPoints decode(FriendlyByteBuf buf) {
        int winScore = buf.readInt();
        boolean active = buf.readBoolean();
        int size = buf.readInt();

        // An out-of-range count becomes 0, yielding an empty map while the winning score and
        // active flag read above are still kept.
        if (size < 0 || size > MAX_TEAMS) size = 0;

        Map<String, Integer> map = new HashMap<>();
        for (int i = 0; i < size; i++) {
            // Java evaluates arguments left to right, so the name is read before its int, matching
            // the write order.
            map.put(buf.readUtf(MAX_STRING_LENGTH), buf.readInt());
        }

        return new PacketSyncTeamPoints(map, winScore, active);
    }

    public static void handle(PacketSyncTeamPoints msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (FMLEnvironment.dist == Dist.CLIENT) {
                // Client class is resolved reflectively so it is never referenced directly here
                try {
                    // invoke with a null receiver requires update to be static with a (Map, int,
                    // boolean) signature; any lookup or call failure is swallowed and the update
                    // is lost.
                    Class<?> clientTeamDataClass = Class.forName("fun.velrivio.ciricbattle.client.ClientTeamData");
                    clientTeamDataClass.getMethod("update", Map.class, int.class, boolean.class)
                        .invoke(null, msg.teamPoints, msg.winningScore, msg.gameActive);
                } catch (Exception ignored) {}
            }
        });
    }
}
