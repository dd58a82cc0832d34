/*
 * Client-to-server request for the player's contract data, with a flag saying whether the client
 * wants the contracts screen opened. The handler runs on the main server thread. It looks up the
 * ContractManager for the sender's level and asks it to sync to that player, passing the flag
 * through unchanged.
 */
package fun.velrivio.ciricbattle.network;

import fun.velrivio.ciricbattle.server.contract.ContractManager;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class PacketRequestContracts implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<PacketRequestContracts> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("ciricbattle", "request_contracts"));

    public static final StreamCodec<FriendlyByteBuf, PacketRequestContracts> STREAM_CODEC =
            CustomPacketPayload.codec(
                    (payload, buf) -> payload.encode(buf),
                    (buf) -> decode(buf)
            );

    private final boolean openScreen;

    public PacketRequestContracts(boolean openScreen) {
        this.openScreen = openScreen;
    }

    /**
     * The no-argument form is a plain data refresh: it sets openScreen to false.
     */
    public PacketRequestContracts() {
        this(false);
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(openScreen);
    }

    public static PacketRequestContracts decode(FriendlyByteBuf buf) {
        return new PacketRequestContracts(buf.readBoolean());
    }

    public static void handle(PacketRequestContracts msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // Only a server-side player is handled; for any other sender the packet does nothing.
            if (ctx.player() instanceof ServerPlayer player) {
                ContractManager manager = ContractManager.get(player.serverLevel());
                manager.syncToPlayer(player, msg.openScreen);
            }
        });
    }
}
