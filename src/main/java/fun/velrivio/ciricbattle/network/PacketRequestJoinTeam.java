/*
 * Handles a client request to move the sending player onto a named scoreboard team, sent as one
 * UTF string. On the server main thread, checks run in order: the sender must be a ServerPlayer,
 * the name must be valid, the team must exist and differ from the current one, the game must be
 * active, the balancer must allow the move, and the change cooldown must have expired. Each
 * refusal from the team lookup onward sends a red chat message and stops. Only when every check
 * passes does it wipe the player's money and stored items, switch the team, rebuild squads and
 * move the player to the team base.
 */
package fun.velrivio.ciricbattle.network;

import fun.velrivio.ciricbattle.common.region.Region;
import fun.velrivio.ciricbattle.server.ServerEventHandler;
import fun.velrivio.ciricbattle.server.TeamChangeManager;
import fun.velrivio.ciricbattle.server.TeamPointManager;
import fun.velrivio.ciricbattle.server.VehicleCooldownManager;
import fun.velrivio.ciricbattle.server.VirtualChestData;
import fun.velrivio.ciricbattle.server.economy.EconomyManager;
import fun.velrivio.ciricbattle.server.game.TeamBalancer;
import fun.velrivio.ciricbattle.server.region.RegionManager;
import fun.velrivio.ciricbattle.server.squad.SquadData;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class PacketRequestJoinTeam implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<PacketRequestJoinTeam> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("ciricbattle", "request_join_team"));

    public static final StreamCodec<FriendlyByteBuf, PacketRequestJoinTeam> STREAM_CODEC =
            CustomPacketPayload.codec(
                    (payload, buf) -> payload.encode(buf),
                    PacketRequestJoinTeam::decode
            );

    /**
     * Caps the team name: decode's readUtf fails on a longer string, and handle checks the length
     * again.
     */
    private static final int MAX_STRING_LENGTH = 256;

    private final String teamName;

    public PacketRequestJoinTeam(String teamName) {
        this.teamName = teamName;
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void encode(FriendlyByteBuf buf) {
        // The default writeUtf limit allows longer names, but decode on the receiving side refuses
        // anything over 256.
        buf.writeUtf(teamName);
    }

    public static PacketRequestJoinTeam decode(FriendlyByteBuf buf) {
        return new PacketRequestJoinTeam(buf.readUtf(MAX_STRING_LENGTH));
    }

    public static void handle(PacketRequestJoinTeam msg, IPayloadContext ctx) {
        // enqueueWork defers the body to the server main thread, where the scoreboard and saved
        // data are touched.
        ctx.enqueueWork(() -> {
            Player contextPlayer = ctx.player();
            if (!(contextPlayer instanceof ServerPlayer)) return;
            ServerPlayer player = (ServerPlayer) contextPlayer;

            // Empty or over-long names are dropped without any message to the player.
            if (msg.teamName == null || msg.teamName.isEmpty() || msg.teamName.length() > MAX_STRING_LENGTH) {
                return;
            }

            Scoreboard scoreboard = player.getServer().getScoreboard();
            PlayerTeam targetTeam = scoreboard.getPlayerTeam(msg.teamName);
            if (targetTeam == null) {
                player.sendSystemMessage(Component.literal("Команда не найдена!").withStyle(ChatFormatting.RED));
                return;
            }

            // The current team is compared by name, so asking to rejoin it is refused before the
            // game-state and cooldown checks.
            if (player.getTeam() != null && player.getTeam().getName().equals(msg.teamName)) {
                player.sendSystemMessage(Component.literal("Вы уже в этой команде!").withStyle(ChatFormatting.RED));
                return;
            }

            TeamPointManager tpm = TeamPointManager.get(player.serverLevel());
            if (!tpm.isGameActive()) {
                player.sendSystemMessage(Component.literal("Нельзя вступать в команду, пока игра не запущена!").withStyle(ChatFormatting.RED));
                return;
            }

            // The refusal text refers to average K/D, but the decision itself comes from
            // TeamBalancer.
            if (!TeamBalancer.canJoinTeam(player, msg.teamName)) {
                player.sendSystemMessage(Component.literal("Нельзя перейти в команду с более высоким средним K/D!").withStyle(ChatFormatting.RED));
                return;
            }

            TeamChangeManager tcm = TeamChangeManager.get(player.serverLevel());
            if (!tcm.canChange(player.getUUID())) {
                // Remaining seconds are split for display, for example 125 gives 2 min 5 sec.
                long remaining = tcm.getRemainingSeconds(player.getUUID());
                long mins = remaining / 60;
                long secs = remaining % 60;
                player.sendSystemMessage(Component.literal(
                        String.format("Вы сможете сменить команду через %d мин. %d сек.", mins, secs)
                ).withStyle(ChatFormatting.RED));
                return;
            }

            // The wipe happens only after every check passes: money is set to 0, and the
            // inventory, ender chest, saved armor and virtual chest are all cleared.
            EconomyManager.setMoney(player, 0, "Team switch");
            player.getInventory().clearContent();
            player.getEnderChestInventory().clearContent();
            ServerEventHandler.clearSavedArmor(player.getUUID());

            VirtualChestData chestData = VirtualChestData.get(player.serverLevel());
            SimpleContainer vc = chestData.getChest(player.getUUID());
            // A player without a virtual chest has nothing to clear; setDirty marks the emptied
            // chest so it gets saved.
            if (vc != null) {
                for (int i = 0; i < vc.getContainerSize(); i++) {
                    vc.setItem(i, ItemStack.EMPTY);
                }
                chestData.setDirty();
            }

            scoreboard.addPlayerToTeam(player.getScoreboardName(), targetTeam);
            // The change is recorded right after the join, so the cooldown checked above starts
            // from this switch.
            tcm.recordChange(player.getUUID());
            VehicleCooldownManager.syncToPlayer(player);

            player.sendSystemMessage(
                    Component.literal("Вы присоединились к команде ")
                            .withStyle(ChatFormatting.GREEN)
                            .append(targetTeam.getDisplayName().copy().withStyle(ChatFormatting.BOLD))
            );

            SquadData squadData = SquadData.get(player.serverLevel());
            // The player is first removed from every squad, then auto-assigned within the new
            // team, and that team's squads are synced.
            squadData.removePlayerEverywhere(player.getUUID());
            squadData.autoAssignSquad(msg.teamName, player);
            squadData.syncToTeam(player.serverLevel(), msg.teamName);

            player.setGameMode(GameType.SURVIVAL);
            // Both effects last 100 ticks at amplifier 254 (level 255), with ambient and visible
            // both false.
            player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 100, 254, false, false));
            player.addEffect(new MobEffectInstance(MobEffects.SATURATION, 100, 254, false, false));

            RegionManager rm = RegionManager.get(player.serverLevel());
            // The base region is the team name plus "_base", so team red looks up "red_base"; if
            // it is missing or has no warp point, the player stays put and the respawn point is
            // unchanged.
            Region base = rm.getRegion(msg.teamName + "_base");
            if (base != null && base.getWarpPoint() != null) {
                BlockPos pos = base.getWarpPoint();
                // Adding 0.5 to X and Z centres the player on the block; the current facing is
                // kept.
                player.teleportTo(player.serverLevel(), pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5,
                        player.getYRot(), player.getXRot());
                // Respawn is set to the warp block in the current dimension, with forced true and
                // no message.
                player.setRespawnPosition(player.level().dimension(), pos, player.getYRot(), true, false);
            }
        });
    }
}
