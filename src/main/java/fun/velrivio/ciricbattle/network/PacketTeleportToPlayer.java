/*
 * Asks the server to start a teleport to a named player through WarpManager.startTeleportToPlayer.
 * encode writes the name, capped at 64 characters, then the isAdmin flag, and decode reads them
 * back in that order. On the server, handle refuses any packet whose flag is false, sending a chat
 * message. It then drops empty or over-long names silently, and only after that does it pass the
 * name and flag on.
 */
package fun.velrivio.ciricbattle.network;

import fun.velrivio.ciricbattle.server.WarpManager;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class PacketTeleportToPlayer implements CustomPacketPayload {

    public static final Type<PacketTeleportToPlayer> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("ciricbattle", "teleport_to_player"));
    public static final StreamCodec<FriendlyByteBuf, PacketTeleportToPlayer> STREAM_CODEC =
            CustomPacketPayload.codec(
                    (packet, buf) -> packet.encode(buf),
                    buf -> decode(buf)
            );

    /**
     * The same 64-character cap applies when writing, when reading and in handle's own length
     * check.
     */
    private static final int MAX_STRING_LENGTH = 64;

    private final String targetPlayerName;
    private final boolean isAdmin;

    public PacketTeleportToPlayer(String targetPlayerName, boolean isAdmin) {
        this.targetPlayerName = targetPlayerName;
        this.isAdmin = isAdmin;
    }

    /**
     * Конструктор без флага isAdmin
     */
    public PacketTeleportToPlayer(String targetPlayerName) {
        this(targetPlayerName, false);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeUtf(targetPlayerName, MAX_STRING_LENGTH);
        buf.writeBoolean(isAdmin);
    }

    public static PacketTeleportToPlayer decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so the name is read before the boolean, matching
        // the order in encode.
        return new PacketTeleportToPlayer(buf.readUtf(MAX_STRING_LENGTH), buf.readBoolean());
    }

    public static void handle(PacketTeleportToPlayer msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            Player contextPlayer = ctx.player();
            if (contextPlayer instanceof ServerPlayer player) {
                // Без флага isAdmin телепортация к игрокам отключена
                if (!msg.isAdmin) {
                    player.sendSystemMessage(Component.literal("§cТелепортация к игрокам отключена!"));
                    return;
                }

                // Проверяем валидность имени игрока
                if (msg.targetPlayerName == null || msg.targetPlayerName.isEmpty() ||
                        msg.targetPlayerName.length() > MAX_STRING_LENGTH) {
                    return;
                }

                // Используем WarpManager для запуска телепортации
                WarpManager.get().startTeleportToPlayer(player, msg.targetPlayerName, msg.isAdmin);
            }
        });
    }
}
