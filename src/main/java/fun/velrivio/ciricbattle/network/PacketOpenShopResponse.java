/*
 * Server-to-client answer to a shop open request, holding one boolean that decides whether the
 * client opens the shop screen. It is written as a single boolean and read back the same way. The
 * handler runs the work on the main thread and opens the screen through the proxy only when the
 * flag is true, doing nothing otherwise.
 */
package fun.velrivio.ciricbattle.network;

import fun.velrivio.ciricbattle.BattleCraft;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class PacketOpenShopResponse implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<PacketOpenShopResponse> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("ciricbattle", "open_shop_response"));

    public static final StreamCodec<FriendlyByteBuf, PacketOpenShopResponse> STREAM_CODEC = CustomPacketPayload.codec(
        (payload, buf) -> payload.encode(buf),
        (buf) -> decode(buf)
    );

    /**
     * Written and read as exactly one boolean; decode passes it straight to the constructor.
     */
    private final boolean canOpen;

    public PacketOpenShopResponse(boolean canOpen) {
        this.canOpen = canOpen;
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(this.canOpen);
    }

    public static PacketOpenShopResponse decode(FriendlyByteBuf buf) {
        return new PacketOpenShopResponse(buf.readBoolean());
    }

    public static void handle(PacketOpenShopResponse msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (msg.canOpen) {
                // Открываем экран магазина на клиенте
                BattleCraft.PROXY.openShopScreen();
            }
        });
    }
}
