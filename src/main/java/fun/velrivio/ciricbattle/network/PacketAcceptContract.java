/*
 * Payload that carries one contract id string from the client's request to accept a contract. The
 * codec delegates to encode and decode, which write and read that single UTF string. handle defers
 * its work with enqueueWork and, only when the sender is a ServerPlayer, asks the ContractManager
 * of that player's level to accept the contract.
 */
package fun.velrivio.ciricbattle.network;

import fun.velrivio.ciricbattle.server.contract.ContractManager;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * 客户端请求接受合约
 */
public class PacketAcceptContract implements CustomPacketPayload {
    public static final Type<PacketAcceptContract> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("ciricbattle", "accept_contract"));

    public static final StreamCodec<FriendlyByteBuf, PacketAcceptContract> STREAM_CODEC =
            CustomPacketPayload.codec(
                    (value, buf) -> value.encode(buf),
                    buf -> decode(buf)
            );

    private final String contractId;

    public PacketAcceptContract(String contractId) {
        // A null id is replaced by an empty string, so encode never has to write null.
        this.contractId = contractId != null ? contractId : "";
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeUtf(contractId);
    }

    public static PacketAcceptContract decode(FriendlyByteBuf buf) {
        return new PacketAcceptContract(buf.readUtf());
    }

    public static void handle(PacketAcceptContract msg, IPayloadContext ctx) {
        // enqueueWork runs the body on the game thread rather than the network thread, so the
        // world state can be used there.
        ctx.enqueueWork(() -> {
            Player playerEntity = ctx.player();
            // If the context player is not a ServerPlayer, the request is dropped without a reply.
            if (playerEntity instanceof ServerPlayer player) {
                ContractManager manager = ContractManager.get(player.serverLevel());
                manager.acceptContract(player, msg.contractId);
            }
        });
    }
}
