/*
 * Sends a team's squad rosters from server to client as lists of player names. from builds the
 * payload by resolving each member UUID in SquadData against the online player list. encode writes
 * the team name, the squad index, the squad count and each squad's names. decode reads that back
 * with limits on counts and string length, and handle forwards the three fields to the client on
 * the main thread.
 */
package fun.velrivio.ciricbattle.network;

import fun.velrivio.ciricbattle.server.squad.SquadData;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class PacketSyncSquads implements CustomPacketPayload {
    public static final Type<PacketSyncSquads> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("ciricbattle", "sync_squads"));
    public static final StreamCodec<FriendlyByteBuf, PacketSyncSquads> STREAM_CODEC = CustomPacketPayload.codec(
        (packet, buf) -> packet.encode(buf),
        buf -> decode(buf)
    );

    private static final int MAX_STRING_LENGTH = 256;
    private static final int MAX_SQUADS = 16;
    private static final int MAX_SQUAD_SIZE = 100;

    public final String teamName;
    public final int yourSquadIndex;
    public final List<List<String>> squadMembers;

    public PacketSyncSquads(String teamName, int yourSquadIndex, List<List<String>> squadMembers) {
        this.teamName = teamName;
        this.yourSquadIndex = yourSquadIndex;
        this.squadMembers = squadMembers;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static PacketSyncSquads from(SquadData data, ServerLevel level, String teamName) {
        // Always produces 16 squad lists, even when the team name is null or empty. The count of
        // 16 is within the decoder's MAX_SQUADS limit, so a roster built here is never dropped on
        // read.
        List<List<String>> out = new ArrayList<>(16);
        for (int i = 0; i < 16; i++) out.add(new ArrayList<>());
        if (teamName != null && !teamName.isEmpty()) {
            // Assumes ensureTeam returns at least 16 sets, since indices 0 to 15 are fetched
            // directly.
            List<Set<UUID>> squads = data.ensureTeam(teamName);
            for (int i = 0; i < 16; i++) {
                for (UUID id : squads.get(i)) {
                    // Members who are not online resolve to null and are left out, so a name list
                    // can be shorter than its stored UUID set.
                    ServerPlayer p = level.getServer().getPlayerList().getPlayer(id);
                    if (p != null) out.get(i).add(p.getGameProfile().getName());
                }
            }
        }
        // This method always sends -1 as the squad index.
        int yourIdx = -1;
        return new PacketSyncSquads(teamName == null ? "" : teamName, yourIdx, out);
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeUtf(this.teamName);
        buf.writeInt(this.yourSquadIndex);
        buf.writeInt(this.squadMembers.size());
        for (List<String> squad : this.squadMembers) {
            buf.writeInt(squad.size());
            for (String n : squad) buf.writeUtf(n);
        }
    }

    public static PacketSyncSquads decode(FriendlyByteBuf buf) {
        String teamName = buf.readUtf(MAX_STRING_LENGTH);
        int yourSquadIndex = buf.readInt();
        int squads = buf.readInt();
        // A squad count outside 0 to 16 is treated as 0, which yields an empty roster.
        if (squads < 0 || squads > MAX_SQUADS) squads = 0;
        List<List<String>> members = new ArrayList<>(squads);
        for (int i = 0; i < squads; i++) {
            int sz = buf.readInt();
            // A squad size outside 0 to 100 is treated as 0, so no names are read for that squad.
            if (sz < 0 || sz > MAX_SQUAD_SIZE) sz = 0;
            List<String> list = new ArrayList<>(sz);
            for (int j = 0; j < sz; j++) list.add(buf.readUtf(MAX_STRING_LENGTH));
            members.add(list);
        }
        return new PacketSyncSquads(teamName, yourSquadIndex, members);
    }

    public static void handle(PacketSyncSquads msg, IPayloadContext ctx) {
        // Runs on the main thread and only on the client distribution.
        ctx.enqueueWork(() -> {
            if (FMLEnvironment.dist == Dist.CLIENT) {
                // Client class is resolved reflectively so it is never referenced directly here
                try {
                    Class<?> clientSquadDataClass = Class.forName("fun.velrivio.ciricbattle.client.ClientSquadData");
                    // Invokes the static ClientSquadData.update(String, int, List) by reflection;
                    // any exception from lookup or invocation is swallowed.
                    clientSquadDataClass.getMethod("update", String.class, int.class, List.class)
                            .invoke(null, msg.teamName, msg.yourSquadIndex, msg.squadMembers);
                } catch (Exception ignored) {}
            }
        });
    }
}
