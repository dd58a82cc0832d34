/*
 * Carries end-of-match results from server to client: the winning team name, the remaining seconds
 * and a list of per-player stats. STREAM_CODEC wires encode and decode together. PacketHandler
 * registers the packet as playToClient with handle as the receiver, which hands the three fields
 * on to BattleCraft.PROXY.
 */
package fun.velrivio.ciricbattle.network;

import fun.velrivio.ciricbattle.BattleCraft;
import fun.velrivio.ciricbattle.common.stats.PlayerMatchStats;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Сервер → Клиент: финальная статистика по завершении матча.
 */
public class PacketMatchEnd implements CustomPacketPayload {

    public static final Type<PacketMatchEnd> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("ciricbattle", "match_end")
    );

    public static final StreamCodec<FriendlyByteBuf, PacketMatchEnd> STREAM_CODEC =
            CustomPacketPayload.codec(PacketMatchEnd::encode, PacketMatchEnd::decode);

    /** Победившая команда или пустая строка. */
    private final String winnerTeam;
    /** Список игроков с их статистикой за матч. */
    private final List<PlayerMatchStats> stats;
    /** Оставшееся время матча в секундах. */
    private final int remainingSeconds;

    public PacketMatchEnd(String winnerTeam, List<PlayerMatchStats> stats, int remainingSeconds) {
        // Null arguments become an empty string and an empty list, so encode never writes null.
        // The list passed in is stored as given, not copied.
        this.winnerTeam = winnerTeam != null ? winnerTeam : "";
        this.stats = stats != null ? stats : new ArrayList<>();
        this.remainingSeconds = remainingSeconds;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    /**
     * Wire order is team name, seconds, player count, then each player's own encoding, and decode
     * must read in exactly this order. With three players, that is a string, two ints, then three
     * PlayerMatchStats records.
     */
    public void encode(FriendlyByteBuf buf) {
        buf.writeUtf(winnerTeam);
        buf.writeInt(remainingSeconds);
        buf.writeInt(stats.size());
        for (PlayerMatchStats p : stats) p.encode(buf);
    }

    public static PacketMatchEnd decode(FriendlyByteBuf buf) {
        String winnerTeam = buf.readUtf();
        int remainingSeconds = buf.readInt();
        int size = buf.readInt();
        // The count read just before sets both the list's capacity and the loop bound, so the list
        // ends up with exactly that many entries.
        List<PlayerMatchStats> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) list.add(PlayerMatchStats.decode(buf));
        return new PacketMatchEnd(winnerTeam, list, remainingSeconds);
    }

    public static void handle(PacketMatchEnd msg, IPayloadContext context) {
        // enqueueWork runs the call on the main game thread rather than the network thread that
        // delivered the payload.
        context.enqueueWork(() -> BattleCraft.PROXY.handleMatchEnd(msg.winnerTeam, msg.stats, msg.remainingSeconds));
    }
}
