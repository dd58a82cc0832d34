/*
 * Carries an empty client signal asking the server to reroll the sender's contract offers. With no
 * fields, encode writes nothing and decode returns a fresh instance without reading the buffer. On
 * the server main thread, the handler ignores senders that are not a ServerPlayer. It passes the
 * player to the ContractManager for their level.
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

public class PacketRerollContracts implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<PacketRerollContracts> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("ciricbattle", "reroll_contracts"));

    public static final StreamCodec<FriendlyByteBuf, PacketRerollContracts> STREAM_CODEC =
            CustomPacketPayload.codec(
                    (payload, buf) -> payload.encode(buf),
                    PacketRerollContracts::decode
            );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void encode(FriendlyByteBuf buf) {
        // нет данных
    }

    public static PacketRerollContracts decode(FriendlyByteBuf buf) {
        return new PacketRerollContracts();
    }

    public static void handle(PacketRerollContracts msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            Player contextPlayer = ctx.player();
            if (!(contextPlayer instanceof ServerPlayer)) return;
            ServerPlayer player = (ServerPlayer) contextPlayer;
            // Apart from the player type, the packet adds no checks of its own; whatever rerolling
            // requires is decided inside rerollOffers.
            ContractManager.get(player.serverLevel()).rerollOffers(player);
        });
    }
}
