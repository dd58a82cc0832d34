/*
 * Limits team choice by the average kill/death ratio of online members: averageKd builds per-team
 * averages from the scoreboard and player stats, and canJoinTeam allows a join only into a team
 * that no other team is below.
 */
package fun.velrivio.ciricbattle.server.game;

import fun.velrivio.ciricbattle.server.TeamPointManager;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.PlayerTeam;

public class TeamBalancer {
    public static boolean canJoinTeam(ServerPlayer player, String target) {
        Map<String, Double> averages = averageKd(player.getServer());
        double targetKd = averages.getOrDefault(target, 0.0);
        for (Map.Entry<String, Double> e : averages.entrySet()) {
            // Any other team with a strictly lower average blocks the join, e.g. averages 1.5 and
            // 0.8 allow only the 0.8 team, while equal averages allow either.
            if (!e.getKey().equals(target) && e.getValue() < targetKd) return false;
        }
        return true;
    }

    public static Map<String, Double> averageKd(MinecraftServer server) {
        TeamPointManager tpm = TeamPointManager.get(server.overworld());
        Map<String, Double> averages = new HashMap<>();
        for (PlayerTeam team : server.getScoreboard().getPlayerTeams()) {
            String name = team.getName();
            // Spectator teams, matched case-insensitively, are left out of the averages.
            if (name.equalsIgnoreCase("spectator") || name.equalsIgnoreCase("spec")) continue;
            double sum = 0;
            int count = 0;
            for (ServerPlayer p : server.getPlayerList().getPlayers()) {
                if (p.getTeam() != null && p.getTeam().getName().equals(name)) {
                    sum += tpm.stats(p).getKdRatio();
                    count++;
                }
            }
            // A team with no online members averages 0.0, the same value canJoinTeam uses for a
            // name missing from the map.
            averages.put(name, count > 0 ? sum / count : 0.0);
        }
        return averages;
    }
}
