/*
 * Ships a list of per-player match statistics as a count followed by each entry's own encoding. On
 * receipt, the decoded list goes to the proxy's handleSyncMatchStats on the main thread.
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

public class PacketSyncMatchStats implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<PacketSyncMatchStats> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("ciricbattle", "sync_match_stats"));

    public static final StreamCodec<FriendlyByteBuf, PacketSyncMatchStats> STREAM_CODEC = CustomPacketPayload.codec(
            (payload, buf) -> payload.encode(buf),
            PacketSyncMatchStats::decode
    );

    /**
     * Never null: the constructor swaps a null argument for an empty list, so encode writes a
     * count of 0 in that case.
     */
    private final List<PlayerMatchStats> stats;

    public PacketSyncMatchStats(List<PlayerMatchStats> stats) {
        this.stats = stats != null ? stats : new ArrayList<>();
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void encode(FriendlyByteBuf buf) {
        // The leading size tells decode how many PlayerMatchStats.decode calls to make; e.g. three
        // players give the int 3, then three encoded entries.
        buf.writeInt(this.stats.size());
        for (PlayerMatchStats p : this.stats) {
            p.encode(buf);
        }
    }

    public static PacketSyncMatchStats decode(FriendlyByteBuf buf) {
        int size = buf.readInt();
        List<PlayerMatchStats> list = new ArrayList<>(size);
        // Entries are read in the order they were written, so the receiver's list keeps the
        // sender's order.
        for (int i = 0; i < size; i++) list.add(PlayerMatchStats.decode(buf));
        return new PacketSyncMatchStats(list);
    }

    public static void handle(PacketSyncMatchStats msg, IPayloadContext context) {
        context.enqueueWork(() -> BattleCraft.PROXY.handleSyncMatchStats(msg.stats));
    }
}
