/*
 * Syncs the player's point balance as a single int. The receiving handler replaces the stored
 * ClientPoints value. When the balance went up, it shows the gain on the balance HUD and reports
 * it to the tutorial manager.
 */
package fun.velrivio.ciricbattle.network;

import fun.velrivio.ciricbattle.client.ClientBalanceHUD;
import fun.velrivio.ciricbattle.client.ClientPoints;
import fun.velrivio.ciricbattle.client.tutorial.TutorialManager;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record PacketSyncPoints(int points) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<PacketSyncPoints> TYPE = new CustomPacketPayload.Type<>(
        ResourceLocation.fromNamespaceAndPath("ciricbattle", "sync_points"));
 
    public static final StreamCodec<FriendlyByteBuf, PacketSyncPoints> STREAM_CODEC = CustomPacketPayload.codec(
        (payload, buf) -> payload.encode(buf),
        PacketSyncPoints::decode
    );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(points);
    }

    public static PacketSyncPoints decode(FriendlyByteBuf buf) {
        return new PacketSyncPoints(buf.readInt());
    }

    public static void handle(PacketSyncPoints msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // Must be read before setPoints overwrites it, or the difference would always come out
            // as zero.
            int oldPoints = ClientPoints.getPoints();
            ClientPoints.setPoints(msg.points);
            
            // 更新前の値との差分を増加量とする
            int diff = msg.points - oldPoints;
            // Only increases trigger feedback; e.g. 100 to 150 gives diff 50 and calls
            // showGain(50), while 150 to 120 gives -30 and does nothing.
            if (diff > 0) {
                ClientBalanceHUD.INSTANCE.showGain(diff);
                TutorialManager.getInstance().onMoneyEarned(diff);
            }
        });
    }
}
