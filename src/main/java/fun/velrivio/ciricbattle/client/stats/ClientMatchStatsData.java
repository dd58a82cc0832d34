/*
 * Keeps the client's copy of per-player match statistics and the end-of-match state in one shared
 * instance. Each update replaces the whole list and rebuilds a UUID index next to it, so list
 * queries and UUID lookups see the same players. Readers get new lists, either copies or filtered
 * lists sorted by score, so they never hold the internal list. Most methods lock on the instance,
 * but the match-ended flag, winner and remaining-seconds accessors read and write without locking.
 */
package fun.velrivio.ciricbattle.client.stats;

import fun.velrivio.ciricbattle.common.stats.PlayerMatchStats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;

/**
 * Клиентская реализация данных статистики матча (в памяти).
 */
public class ClientMatchStatsData {
    public static final ClientMatchStatsData INSTANCE = new ClientMatchStatsData();

    private final List<PlayerMatchStats> stats = new ArrayList<>();
    /**
     * Rebuilt from the list on every setStats call. If two entries share a UUID, the later one
     * wins here while both stay in the list.
     */
    private final Map<UUID, PlayerMatchStats> statsByUuid = new HashMap<>();
    private boolean matchEnded = false;
    private String winnerTeam = "";
    private int remainingSeconds = 0;

    private ClientMatchStatsData() {
    }

    /**
     * Both collections are cleared before refilling, so a null argument leaves them empty instead
     * of keeping the previous match's players.
     */
    public synchronized void setStats(List<PlayerMatchStats> newStats) {
        stats.clear();
        statsByUuid.clear();
        if (newStats != null) {
            stats.addAll(newStats);
            for (PlayerMatchStats p : newStats) {
                statsByUuid.put(p.getUuid(), p);
            }
        }
    }

    public synchronized void onMatchEnd(String winner, List<PlayerMatchStats> newStats, int remainingSec) {
        this.matchEnded = true;
        // A null winner is stored as an empty string, so getWinnerTeam never returns null.
        this.winnerTeam = winner != null ? winner : "";
        this.remainingSeconds = remainingSec;
        setStats(newStats);
    }

    public synchronized List<PlayerMatchStats> getStats() {
        return new ArrayList<>(stats);
    }

    public synchronized List<PlayerMatchStats> getSortedStats() {
        List<PlayerMatchStats> list = new ArrayList<>(stats);
        // Comparing b to a puts the highest score first. List.sort is stable, so players with
        // equal scores keep the order they arrived in.
        list.sort((a, b) -> Integer.compare(b.getScore(), a.getScore()));
        return list;
    }

    public synchronized List<PlayerMatchStats> getTeamStats(String teamName) {
        List<PlayerMatchStats> list = new ArrayList<>();
        for (PlayerMatchStats p : stats) {
            // The match ignores case, and players with no team name never match.
            if (p.getTeamName() != null && p.getTeamName().equalsIgnoreCase(teamName)) {
                list.add(p);
            }
        }
        // Sort by score descending
        list.sort((a, b) -> Integer.compare(b.getScore(), a.getScore()));
        return list;
    }

    public synchronized List<PlayerMatchStats> getOtherStats(List<String> excludedTeams) {
        List<PlayerMatchStats> list = new ArrayList<>();
        for (PlayerMatchStats p : stats) {
            boolean excluded = false;
            // A player with no team name is never excluded, so it always ends up in this list.
            if (p.getTeamName() != null) {
                for (String ex : excludedTeams) {
                    if (p.getTeamName().equalsIgnoreCase(ex)) {
                        excluded = true;
                        break;
                    }
                }
            }
            if (!excluded) {
                list.add(p);
            }
        }
        list.sort((a, b) -> Integer.compare(b.getScore(), a.getScore()));
        return list;
    }

    public synchronized List<PlayerMatchStats> getTopPlayers(int limit) {
        List<PlayerMatchStats> sorted = getSortedStats();
        // If the limit is at or above the size, the whole sorted list comes back. Otherwise a
        // detached copy of the first entries is returned; for example, 5 players with limit 3
        // gives the top three.
        if (sorted.size() <= limit) {
            return sorted;
        }
        return new ArrayList<>(sorted.subList(0, limit));
    }

    public synchronized PlayerMatchStats getPlayerStats(UUID uuid) {
        return statsByUuid.get(uuid);
    }

    /**
     * Returns null before the local player exists, or when the local player has no entry in the
     * current stats.
     */
    public synchronized PlayerMatchStats getLocalPlayerStats() {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        if (mc.player != null) {
            return getPlayerStats(mc.player.getUUID());
        }
        return null;
    }

    public boolean isMatchEnded() {
        return matchEnded;
    }

    public String getWinnerTeam() {
        return winnerTeam;
    }

    public int getRemainingSeconds() {
        return remainingSeconds;
    }

    public void setRemainingSeconds(int remainingSeconds) {
        this.remainingSeconds = remainingSeconds;
    }

    /**
     * Returns the instance to the state it had at construction, for the next match.
     */
    public synchronized void reset() {
        stats.clear();
        statsByUuid.clear();
        matchEnded = false;
        winnerTeam = "";
        remainingSeconds = 0;
    }
}
