/*
 * Request whose arrival alone is the message: encoding writes nothing and decoding builds a fresh
 * instance. The handler passes the sending player to cancelContract on the ContractManager
 * obtained for that player's server level.
 */
package fun.velrivio.ciricbattle.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class PacketCancelContract implements CustomPacketPayload {
    public static final Type<PacketCancelContract> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("ciricbattle", "cancel_contract"));
    public static final StreamCodec<FriendlyByteBuf, PacketCancelContract> STREAM_CODEC = CustomPacketPayload.codec(
            (payload, buf) -> payload.encode(buf),
            PacketCancelContract::decode
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void encode(FriendlyByteBuf buf) {}
    public static PacketCancelContract decode(FriendlyByteBuf buf) {
        return new PacketCancelContract();
    }

    public static void handle(PacketCancelContract msg, IPayloadContext ctx) {
        // enqueueWork moves the manager lookup and cancellation off the network thread onto the
        // main thread.
        ctx.enqueueWork(() -> {
            Player contextPlayer = ctx.player();
            // When the context player is not a ServerPlayer, for instance on the client side, the
            // packet is dropped without effect.
            if (contextPlayer instanceof ServerPlayer player) {
                fun.velrivio.ciricbattle.server.contract.ContractManager manager = 
                        fun.velrivio.ciricbattle.server.contract.ContractManager.get(player.serverLevel());
                manager.cancelContract(player);
            }
        });
    }
}
