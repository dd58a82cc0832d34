/*
 * Sends the current tier together with timer state to the client. The wire form has a fixed size:
 * an int, a long and two booleans, 4 + 8 + 1 + 1 = 14 bytes, with no counts or strings. handle
 * passes the four values to ClientTierData on the main game thread.
 */
package fun.velrivio.ciricbattle.network;

import fun.velrivio.ciricbattle.client.ClientTierData;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class PacketSyncTier implements CustomPacketPayload {
    public static final Type<PacketSyncTier> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("ciricbattle", "sync_tier"));
    public static final StreamCodec<FriendlyByteBuf, PacketSyncTier> STREAM_CODEC = CustomPacketPayload.codec(
        (packet, buf) -> packet.encode(buf),
        buf -> decode(buf)
    );

    private final int currentTier;
    /**
     * Sent as a full 8-byte long, so no range is lost in transit.
     */
    private final long timeRemaining; 
    private final boolean isTimerRunning;
    private final boolean isPaused;

    public PacketSyncTier(int currentTier, long timeRemaining, boolean isTimerRunning, boolean isPaused) {
        this.currentTier = currentTier;
        this.timeRemaining = timeRemaining;
        this.isTimerRunning = isTimerRunning;
        this.isPaused = isPaused;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void encode(FriendlyByteBuf buf) {
        // Write order is tier, time, running, paused; decode must mirror it.
        buf.writeInt(currentTier);
        buf.writeLong(timeRemaining);
        buf.writeBoolean(isTimerRunning);
        buf.writeBoolean(isPaused);
    }

    /**
     * Reads the fields in the same order encode wrote them.
     */
    public static PacketSyncTier decode(FriendlyByteBuf buf) {
        int currentTier = buf.readInt();
        long timeRemaining = buf.readLong();
        boolean isTimerRunning = buf.readBoolean();
        boolean isPaused = buf.readBoolean();
        return new PacketSyncTier(currentTier, timeRemaining, isTimerRunning, isPaused);
    }

    public static void handle(PacketSyncTier msg, IPayloadContext ctx) {
        // The client update runs later on the main game thread via enqueueWork.
        ctx.enqueueWork(() -> {
            ClientTierData.update(msg.currentTier, msg.timeRemaining, msg.isTimerRunning, msg.isPaused);
        });
    }
}
