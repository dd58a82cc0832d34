/*
 * Server-to-client signal with no payload that makes the client open the warp screen. The handler
 * makes the proxy call on the main thread.
 */
package fun.velrivio.ciricbattle.network;

import fun.velrivio.ciricbattle.BattleCraft;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class PacketOpenWarp implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<PacketOpenWarp> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("ciricbattle", "open_warp"));

    public static final StreamCodec<FriendlyByteBuf, PacketOpenWarp> STREAM_CODEC = CustomPacketPayload.codec(
        (payload, buf) -> payload.encode(buf),
        (buf) -> decode(buf)
    );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }

    // Конструктор без буфера
    public PacketOpenWarp() { }

    // Конструктор из FriendlyByteBuf для CODEC
    public PacketOpenWarp(FriendlyByteBuf buf) {
        // Нет данных для чтения
    }

    public void encode(FriendlyByteBuf buf) { }

    public static PacketOpenWarp decode(FriendlyByteBuf buf) {
        return new PacketOpenWarp(buf);
    }

    /**
     * The handler has no checks of its own, so every packet received opens the screen.
     */
    public static void handle(PacketOpenWarp msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // Открываем экран варпа на клиенте
            BattleCraft.PROXY.openWarpScreen();
        });
    }
}
