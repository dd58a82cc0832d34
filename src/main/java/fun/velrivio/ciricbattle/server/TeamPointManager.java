/*
 * Runs a match. It saves the active flag, winning score and per-team points, while per-player
 * match stats and the second counter live only in memory. ServerEventHandler calls tick once every
 * 20 server ticks. During a match, each owned CAPTURE region adds one point to its team per call,
 * and a team reaching winningScore ends the match. endMatch names a winner only when a single team
 * leads, pays cirics to the top three players by score, and sends every player the end screen.
 * startGame resets points, stats and capture ownership.
 */
package fun.velrivio.ciricbattle.server;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import fun.velrivio.ciricbattle.common.data.PlayerDonateData;
import fun.velrivio.ciricbattle.common.region.Region;
import fun.velrivio.ciricbattle.common.region.RegionType;
import fun.velrivio.ciricbattle.common.stats.PlayerMatchStats;
import fun.velrivio.ciricbattle.network.PacketForceTeamSelection;
import fun.velrivio.ciricbattle.network.PacketHandler;
import fun.velrivio.ciricbattle.network.PacketMatchEnd;
import fun.velrivio.ciricbattle.network.PacketSyncMatchStats;
import fun.velrivio.ciricbattle.network.PacketSyncTeamBalance;
import fun.velrivio.ciricbattle.network.PacketSyncTeamPoints;
import fun.velrivio.ciricbattle.server.capture.CaptureManager;
import fun.velrivio.ciricbattle.server.game.TeamBalancer;
import fun.velrivio.ciricbattle.server.region.RegionManager;
import fun.velrivio.ciricbattle.server.tier.TierManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;

public class TeamPointManager extends SavedData {
    /**
     * Cirics paid to first, second and third place.
     */
    private static final int[] PODIUM_CIRICS = {50, 30, 20};
    private static final int END_SCREEN_SECONDS = 60;
    private static final int STATS_PERIOD_SECONDS = 5;

    private boolean gameActive;
    private int winningScore;
    private final Map<String, Integer> points = new HashMap<>();
    /**
     * Insertion order keeps players in first-seen order, and List.sort is stable, so players with
     * equal scores rank in that order.
     */
    private final Map<UUID, PlayerMatchStats> stats = new LinkedHashMap<>();
    /**
     * Counts tick calls; it drives the stats broadcast every STATS_PERIOD_SECONDS calls and is not
     * saved.
     */
    private int seconds;

    public static TeamPointManager get(ServerLevel level) {
        return level.getServer().overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(TeamPointManager::new, TeamPointManager::load, null), "ciricbattle_team_points");
    }

    public boolean isGameActive() {
        return gameActive;
    }

    public void startGame(MinecraftServer server, int winningScore) {
        gameActive = true;
        this.winningScore = winningScore;
        points.clear();
        stats.clear();
        setDirty();
        CaptureManager.clear();
        RegionManager rm = RegionManager.get(server.overworld());
        for (Region region : rm.getRegions()) {
            // Clearing every capture owner before rm.changed() starts each match with neutral
            // capture regions.
            if (region.getType() == RegionType.CAPTURE) region.setOwnerTeam(null);
        }
        rm.changed();
        TierManager.get(server.overworld()).start(server);
        broadcast();
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            // Online players without a team are prompted to choose one, with operators flagged.
            if (p.getTeam() == null) PacketHandler.sendToPlayer(new PacketForceTeamSelection(p.hasPermissions(2)), p);
        }
    }

    public void stopGame(MinecraftServer server) {
        // Points and stats are kept, so the final score stays visible until the next startGame.
        gameActive = false;
        setDirty();
        TierManager.get(server.overworld()).stop(server);
        CaptureManager.clear();
        broadcast();
    }

    public PlayerMatchStats stats(ServerPlayer player) {
        String team = player.getTeam() != null ? player.getTeam().getName() : "";
        // Creates the record on first use and refreshes the nickname and team on every call, so a
        // team switch shows up; a teamless player gets "" as the team name.
        PlayerMatchStats s = stats.computeIfAbsent(player.getUUID(), id -> new PlayerMatchStats(id, player.getGameProfile().getName(), team));
        s.setNickname(player.getGameProfile().getName());
        s.setTeamName(team);
        return s;
    }

    public void tick(MinecraftServer server) {
        if (gameActive) {
            boolean changed = false;
            for (Region region : RegionManager.get(server.overworld()).getRegions()) {
                if (region.getType() == RegionType.CAPTURE && region.getOwnerTeam() != null) {
                    // Each owned region adds one point per call; a team holding two regions gains
                    // 2 per call.
                    points.merge(region.getOwnerTeam(), 1, Integer::sum);
                    changed = true;
                }
            }
            if (changed) {
                setDirty();
                broadcast();
                // Runs only after points changed; endMatch calls stopGame, so later ticks stop
                // scoring.
                if (points.values().stream().anyMatch(p -> p >= winningScore)) endMatch(server);
            }
        }
        // Counts even while no game is running, so stats and team balance are broadcast on calls
        // 5, 10, 15 and so on whether or not a match is active.
        if (++seconds % STATS_PERIOD_SECONDS == 0) {
            List<PlayerMatchStats> online = new ArrayList<>();
            for (ServerPlayer p : server.getPlayerList().getPlayers()) {
                PlayerMatchStats s = stats(p);
                s.setPing(p.connection.latency());
                // Only online players are sent, each as a copy that carries the refreshed ping.
                online.add(s.copy());
            }
            PacketHandler.sendToAll(new PacketSyncMatchStats(online));
            PacketHandler.sendToAll(new PacketSyncTeamBalance(TeamBalancer.averageKd(server)));
        }
    }

    private void endMatch(MinecraftServer server) {
        int top = points.values().stream().max(Integer::compare).orElse(0);
        List<String> leaders = points.entrySet().stream().filter(e -> e.getValue() == top).map(Map.Entry::getKey).toList();
        // A tie at the top gives an empty winner; for example, red 100 and blue 100 gives "".
        String winner = leaders.size() == 1 ? leaders.get(0) : "";
        stopGame(server);

        // The ranking includes players who have left but recorded stats this match.
        List<PlayerMatchStats> ranking = new ArrayList<>(stats.values());
        ranking.sort(Comparator.comparingInt(PlayerMatchStats::getScore).reversed());
        // Pays at most three players, so with two ranked players only the first two amounts are
        // paid. Donate data is saved once after the loop.
        for (int i = 0; i < PODIUM_CIRICS.length && i < ranking.size(); i++) {
            PlayerMatchStats s = ranking.get(i);
            PlayerDonateData.get().getOrCreatePlayerInfo(s.getUuid(), s.getNickname()).addCirics(PODIUM_CIRICS[i]);
        }
        PlayerDonateData.save();
        PacketHandler.sendToAll(new PacketMatchEnd(winner, ranking.stream().map(PlayerMatchStats::copy).toList(), END_SCREEN_SECONDS));
    }

    private void broadcast() {
        PacketHandler.sendToAll(new PacketSyncTeamPoints(new HashMap<>(points), winningScore, gameActive));
    }

    public void syncToPlayer(ServerPlayer player) {
        PacketHandler.sendToPlayer(new PacketSyncTeamPoints(new HashMap<>(points), winningScore, gameActive), player);
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        // Stats and seconds are not written, so after a restart match stats start empty.
        tag.putBoolean("GameActive", gameActive);
        tag.putInt("WinningScore", winningScore);
        CompoundTag pointsTag = new CompoundTag();
        points.forEach(pointsTag::putInt);
        tag.put("Points", pointsTag);
        return tag;
    }

    private static TeamPointManager load(CompoundTag tag, HolderLookup.Provider provider) {
        TeamPointManager data = new TeamPointManager();
        // Missing tags read as false and 0, so a fresh save loads as an inactive game with no
        // points.
        data.gameActive = tag.getBoolean("GameActive");
        data.winningScore = tag.getInt("WinningScore");
        CompoundTag pointsTag = tag.getCompound("Points");
        for (String team : pointsTag.getAllKeys()) data.points.put(team, pointsTag.getInt(team));
        return data;
    }

    public static LiteralArgumentBuilder<CommandSourceStack> command() {
        // Defines "game start <winningScore>" with a minimum of 1, and "game stop".
        // ServerEventHandler mounts them under /battlecraft, so permission level 2 is required.
        return Commands.literal("game")
                .then(Commands.literal("start")
                        .then(Commands.argument("winningScore", IntegerArgumentType.integer(1))
                                .executes(ctx -> {
                                    int score = IntegerArgumentType.getInteger(ctx, "winningScore");
                                    get(ctx.getSource().getLevel()).startGame(ctx.getSource().getServer(), score);
                                    ctx.getSource().sendSuccess(() -> Component.literal("Игра запущена. Цель: " + score).withStyle(ChatFormatting.GREEN), true);
                                    return 1;
                                })))
                .then(Commands.literal("stop")
                        .executes(ctx -> {
                            get(ctx.getSource().getLevel()).stopGame(ctx.getSource().getServer());
                            ctx.getSource().sendSuccess(() -> Component.literal("Игра остановлена").withStyle(ChatFormatting.GREEN), true);
                            return 1;
                        }));
    }
}
