/*
 * Carries a client's request to join a numbered squad and applies it on the server. The payload is
 * a single int written by encode and read back by decode through STREAM_CODEC. handle checks, in
 * order, that the sender is a server player, that the index is in range, that the player is on a
 * team and that the game is running. It then asks SquadData to add the player to that squad and,
 * on success, syncs squad state to the player's team.
 */
package fun.velrivio.ciricbattle.network;

import fun.velrivio.ciricbattle.server.TeamPointManager;
import fun.velrivio.ciricbattle.server.squad.SquadData;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class PacketRequestJoinSquad implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<PacketRequestJoinSquad> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("ciricbattle", "request_join_squad"));

    public static final StreamCodec<FriendlyByteBuf, PacketRequestJoinSquad> STREAM_CODEC =
            CustomPacketPayload.codec(
                    (payload, buf) -> payload.encode(buf),
                    PacketRequestJoinSquad::decode
            );

    /**
     * Valid indices run from 0 to 15 inclusive, so 16 squads can be addressed.
     */
    private static final int MAX_SQUAD_INDEX = 15;
    private static final int MIN_SQUAD_INDEX = 0;

    private final int squadIndex;

    public PacketRequestJoinSquad(int squadIndex) {
        this.squadIndex = squadIndex;
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(squadIndex);
    }

    public static PacketRequestJoinSquad decode(FriendlyByteBuf buf) {
        return new PacketRequestJoinSquad(buf.readInt());
    }

    public static void handle(PacketRequestJoinSquad msg, IPayloadContext ctx) {
        // Work is queued rather than run on the network thread, so team and squad state are read
        // and changed on the game thread.
        ctx.enqueueWork(() -> {
            Player contextPlayer = ctx.player();
            if (!(contextPlayer instanceof ServerPlayer)) return;
            ServerPlayer player = (ServerPlayer) contextPlayer;

            // Out-of-range indices such as -1 or 16 are dropped without any reply to the player.
            if (msg.squadIndex < MIN_SQUAD_INDEX || msg.squadIndex > MAX_SQUAD_INDEX) {
                return;
            }

            if (player.getTeam() == null) {
                player.sendSystemMessage(Component.literal("Сначала выберите команду!").withStyle(ChatFormatting.RED));
                return;
            }

            if (!TeamPointManager.get(player.serverLevel()).isGameActive()) {
                player.sendSystemMessage(Component.literal("Игра не запущена!").withStyle(ChatFormatting.RED));
                return;
            }

            String teamName = player.getTeam().getName();
            SquadData data = SquadData.get(player.serverLevel());
            // A false result from joinSquad gets a red chat message and skips the sync, so
            // teammates receive updates only after a successful join.
            if (!data.joinSquad(teamName, msg.squadIndex, player)) {
                player.sendSystemMessage(Component.literal("Отряд переполнен!").withStyle(ChatFormatting.RED));
                return;
            }
            data.syncToTeam(player.serverLevel(), teamName);
        });
    }
}
