package fun.velrivio.ciricbattle.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Пакет от клиента серверу.
 * При приёме сервер отвечает PacketServerWelcome.
 */
public class PacketCheckServer implements CustomPacketPayload {
    public static final Type<PacketCheckServer> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("ciricbattle", "check_server")
    );

    public static final StreamCodec<FriendlyByteBuf, PacketCheckServer> STREAM_CODEC =
            CustomPacketPayload.codec(
                    (payload, buf) -> payload.encode(buf),
                    PacketCheckServer::decode
            );

    public PacketCheckServer() {
        // Пустой конструктор
    }

    public PacketCheckServer(FriendlyByteBuf buf) {
        // Пакет не содержит полезной нагрузки — для декодирования ничего не читаем
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void encode(FriendlyByteBuf buf) {
        // Пакет пустой — ничего не записываем
    }

    public static PacketCheckServer decode(FriendlyByteBuf buf) {
        return new PacketCheckServer(buf);
    }

    /**
     * Обработчик на сервере. Как только приходит сюда — отправляем клиенту приветственный пакет.
     */
    public static void handle(PacketCheckServer msg, IPayloadContext context) {
        context.enqueueWork(() -> {
            Player contextPlayer = context.player();
            if (contextPlayer instanceof ServerPlayer sender) {
                // Просто, не глядя на содержимое, шлём «Приветствие» обратно
                PacketHandler.sendToPlayer(new PacketServerWelcome(), sender);
            }
        });
    }
}
