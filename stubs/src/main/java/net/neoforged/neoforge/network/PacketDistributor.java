// Stand-in of the host (NeoForge 21.1): not the real code; written for CiricBattle from its call sites.
package net.neoforged.neoforge.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

/**
 * Every payload crosses between the sides only through its registered STREAM_CODEC: it is encoded into a new
 * buffer and decoded again before the other side's handler sees it.
 */
public final class PacketDistributor {
    /** Stand-in: the server player of the one who plays (the sender of sendToServer); the launcher sets it. */
    public static Supplier<ServerPlayer> localServerPlayer;
    /** Stand-in: receives each decoded server-to-client payload; null on a dedicated server (the payload is only logged). */
    public static BiConsumer<ServerPlayer, CustomPacketPayload> clientSink;
    /** Stand-in: the server whose players sendToAllPlayers reaches; the launcher sets it. */
    public static MinecraftServer server;

    private record Registration<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
                                                               IPayloadHandler<T> handler) {
        @SuppressWarnings("unchecked")
        CustomPacketPayload roundTrip(CustomPacketPayload payload) {
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
            codec.encode(buf, (T) payload);
            return codec.decode(buf);
        }

        @SuppressWarnings("unchecked")
        void handle(CustomPacketPayload payload, Player player) {
            handler.handle((T) payload, new Context(player));
        }
    }

    private record Context(Player player) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            try {
                task.run();
                return CompletableFuture.completedFuture(null);
            } catch (RuntimeException e) {
                e.printStackTrace();
                return CompletableFuture.failedFuture(e);
            }
        }
    }

    private static final Map<ResourceLocation, Registration<?>> TO_SERVER = new HashMap<>();
    private static final Map<ResourceLocation, Registration<?>> TO_CLIENT = new HashMap<>();

    /** Stand-in: keeps a payload type's codec and handler for one direction (what PayloadRegistrar registers). */
    public static <T extends CustomPacketPayload> void register(boolean toServer, CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        (toServer ? TO_SERVER : TO_CLIENT).put(type.id(), new Registration<>(codec, handler));
    }

    private static Registration<?> registration(boolean toServer, CustomPacketPayload payload) {
        Registration<?> registration = (toServer ? TO_SERVER : TO_CLIENT).get(payload.type().id());
        if (registration == null) {
            throw new UnsupportedOperationException("Payload " + payload.type().id() + " is not registered to be sent to the "
                    + (toServer ? "server" : "client"));
        }
        return registration;
    }

    private static List<CustomPacketPayload> all(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        List<CustomPacketPayload> all = new ArrayList<>(List.of(payloads));
        all.addFirst(payload);
        return all;
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        ServerPlayer sender = localServerPlayer == null ? null : localServerPlayer.get();
        for (CustomPacketPayload p : all(payload, payloads)) {
            Registration<?> registration = registration(true, p);
            registration.handle(registration.roundTrip(p), sender);
        }
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        for (CustomPacketPayload p : all(payload, payloads)) {
            CustomPacketPayload decoded = registration(false, p).roundTrip(p);
            if (clientSink != null) clientSink.accept(player, decoded);
            else System.out.println("[payload -> " + player.getGameProfile().getName() + "] " + p.type().id());
        }
    }

    public static void sendToAllPlayers(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        if (server == null) return;
        for (ServerPlayer player : List.copyOf(server.getPlayerList().getPlayers())) sendToPlayer(player, payload, payloads);
    }

    /** Stand-in: runs the registered play-to-client handler of a decoded payload for the local player (for clientSink). */
    public static void handleOnClient(CustomPacketPayload payload, Player localPlayer) {
        registration(false, payload).handle(payload, localPlayer);
    }
}
