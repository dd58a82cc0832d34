/*
 * Moves points from the sending player to another online player on the same team. The server
 * handler checks in order: the amount is positive, the target is online, the target is not the
 * sender, both players have teams with the same name, and the sender's balance is enough. Each
 * failed check sends a red chat message and stops. A successful transfer updates both balances,
 * sends each player a PacketSyncPoints with their new total, and sends both a green confirmation.
 * encode and decode share the layout UUID then int.
 */
package fun.velrivio.ciricbattle.network;

import fun.velrivio.ciricbattle.common.capability.PointsProvider;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.scores.Team;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Пакет от клиента для перевода денег другому игроку
 */
public class PacketTransferMoney implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<PacketTransferMoney> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("ciricbattle", "transfer_money"));

    public static final StreamCodec<FriendlyByteBuf, PacketTransferMoney> STREAM_CODEC =
            CustomPacketPayload.codec(
                    (packet, buf) -> packet.encode(buf),
                    buf -> decode(buf)
            );

    private final UUID targetUuid;
    private final int amount;

    public PacketTransferMoney(UUID targetUuid, int amount) {
        this.targetUuid = targetUuid;
        this.amount = amount;
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeUUID(targetUuid);
        buf.writeInt(amount);
    }

    public static PacketTransferMoney decode(FriendlyByteBuf buf) {
        // Arguments are evaluated left to right, so the UUID is read before the amount, matching
        // encode.
        return new PacketTransferMoney(buf.readUUID(), buf.readInt());
    }

    public static void handle(PacketTransferMoney msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            Player contextPlayer = ctx.player();
            if (contextPlayer instanceof ServerPlayer sender) {
                // Zero and negative amounts are rejected here; a negative amount would otherwise
                // move points from the target to the sender.
                if (msg.amount <= 0) {
                    sender.sendSystemMessage(Component.literal("Сумма перевода должна быть больше нуля!").withStyle(ChatFormatting.RED));
                    return;
                }

                MinecraftServer server = sender.serverLevel().getServer();
                // The player list is searched by UUID, so an offline target gives null and is
                // reported as not found.
                ServerPlayer target = server.getPlayerList().getPlayer(msg.targetUuid);

                if (target == null) {
                    sender.sendSystemMessage(Component.literal("Игрок не найден или оффлайн!").withStyle(ChatFormatting.RED));
                    return;
                }

                // Players are compared by UUID, not by name, to detect a transfer to oneself.
                if (sender.getUUID().equals(target.getUUID())) {
                    sender.sendSystemMessage(Component.literal("Нельзя перевести деньги самому себе!").withStyle(ChatFormatting.RED));
                    return;
                }

                // Переводить можно только игроку своей команды
                Team senderTeam = sender.getTeam();
                Team targetTeam = target.getTeam();
                // Teams are compared by name; if either player has no team, the transfer is
                // refused.
                if (senderTeam == null || targetTeam == null || !senderTeam.getName().equals(targetTeam.getName())) {
                    sender.sendSystemMessage(Component.literal("Можно передать деньги только союзникам!").withStyle(ChatFormatting.RED));
                    return;
                }

                // If the sender has no points capability, nothing happens and no message is sent.
                PointsProvider.getOptional(sender).ifPresent(senderPoints -> {
                    // Example: a balance of 500 and an amount of 200 passes, leaving 300 for the
                    // sender and adding 200 to the target; an amount of 501 gets the "insufficient
                    // funds" message.
                    if (senderPoints.getPoints() >= msg.amount) {
                        // If the target has no points capability, the transfer is skipped with no
                        // message, and the sender keeps the full balance.
                        PointsProvider.getOptional(target).ifPresent(targetPoints -> {
                            // Перевод
                            senderPoints.removePoints(msg.amount);
                            targetPoints.addPoints(msg.amount);

                            // Синхронизация
                            PacketHandler.sendToPlayer(new PacketSyncPoints(senderPoints.getPoints()), sender);
                            PacketHandler.sendToPlayer(new PacketSyncPoints(targetPoints.getPoints()), target);

                            sender.sendSystemMessage(Component.literal("Вы передали игроку " + target.getName().getString() + " " + msg.amount + "$").withStyle(ChatFormatting.GREEN));
                            target.sendSystemMessage(Component.literal("Игрок " + sender.getName().getString() + " передал вам " + msg.amount + "$").withStyle(ChatFormatting.GREEN));
                        });
                    } else {
                        sender.sendSystemMessage(Component.literal("Недостаточно средств!").withStyle(ChatFormatting.RED));
                    }
                });
            }
        });
    }
}
