/*
 * Persists 16 ordered squads of player UUIDs per scoreboard team name in the overworld's saved
 * data under "ciricbattle_squads". ensureTeam creates a team's squads on first touch. joinSquad
 * and autoAssignSquad place a player, and they count capacity only over members who are online
 * right now. syncToTeam sends the membership list, plus each recipient's own squad index, to the
 * team's online members. Each change calls setDirty so the storage writes it; load rebuilds the
 * squads by position.
 */
package fun.velrivio.ciricbattle.server.squad;

import fun.velrivio.ciricbattle.network.PacketHandler;
import fun.velrivio.ciricbattle.network.PacketSyncSquads;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;

public class SquadData extends SavedData {
    private static final int SQUADS = 16;
    private static final int SQUAD_SIZE = 7;

    private final Map<String, List<Set<UUID>>> teams = new HashMap<>();

    /**
     * Always uses the overworld's storage, whatever level is passed, so every dimension shares one
     * instance.
     */
    public static SquadData get(ServerLevel level) {
        return level.getServer().overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(SquadData::new, SquadData::load, null), "ciricbattle_squads");
    }

    public List<Set<UUID>> ensureTeam(String team) {
        return teams.computeIfAbsent(team, t -> {
            List<Set<UUID>> squads = new ArrayList<>(SQUADS);
            for (int i = 0; i < SQUADS; i++) squads.add(new LinkedHashSet<>());
            return squads;
        });
    }

    /**
     * idx must be 0..15, or get throws IndexOutOfBoundsException. Rejoining the same squad returns
     * true with no change, and a squad with 7 online members refuses. Otherwise the player is
     * first taken out of every squad of every team, so they end up in this one squad only.
     */
    public boolean joinSquad(String team, int idx, ServerPlayer player) {
        Set<UUID> squad = ensureTeam(team).get(idx);
        if (squad.contains(player.getUUID())) return true;
        if (online(squad, player) >= SQUAD_SIZE) return false;
        removePlayerEverywhere(player.getUUID());
        squad.add(player.getUUID());
        setDirty();
        return true;
    }

    public void removePlayerEverywhere(UUID player) {
        for (List<Set<UUID>> squads : teams.values()) {
            for (Set<UUID> squad : squads) {
                if (squad.remove(player)) setDirty();
            }
        }
    }

    public void autoAssignSquad(String team, ServerPlayer player) {
        List<Set<UUID>> squads = ensureTeam(team);
        // If the player already has a squad in this team, nothing happens. Otherwise the first
        // squad in index order with fewer than 7 online members is taken; if all 16 are full, the
        // player stays unassigned. Memberships in other teams are left as they are.
        if (indexOf(squads, player.getUUID()) >= 0) return;
        for (Set<UUID> squad : squads) {
            if (online(squad, player) < SQUAD_SIZE) {
                squad.add(player.getUUID());
                setDirty();
                return;
            }
        }
    }

    public void syncToTeam(ServerLevel level, String team) {
        List<List<String>> members = PacketSyncSquads.from(this, level, team).squadMembers;
        List<Set<UUID>> squads = ensureTeam(team);
        for (ServerPlayer p : level.getServer().getPlayerList().getPlayers()) {
            if (p.getTeam() != null && p.getTeam().getName().equals(team)) {
                // indexOf gives -1 to a team member who is in none of the team's squads.
                PacketHandler.sendToPlayer(new PacketSyncSquads(team, indexOf(squads, p.getUUID()), members), p);
            }
        }
    }

    /** Members online, as network/PacketSyncSquads.java counts them for the screen. */
    private static int online(Set<UUID> squad, ServerPlayer player) {
        // Offline UUIDs stay in the set but are not counted, so a squad can store more than 7
        // members.
        return (int) squad.stream().filter(id -> player.getServer().getPlayerList().getPlayer(id) != null).count();
    }

    private static int indexOf(List<Set<UUID>> squads, UUID player) {
        for (int i = 0; i < squads.size(); i++) {
            if (squads.get(i).contains(player)) return i;
        }
        return -1;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        teams.forEach((team, squads) -> {
            ListTag list = new ListTag();
            for (Set<UUID> squad : squads) {
                ListTag ids = new ListTag();
                for (UUID id : squad) ids.add(StringTag.valueOf(id.toString()));
                list.add(ids);
            }
            tag.put(team, list);
        });
        return tag;
    }

    private static SquadData load(CompoundTag tag, HolderLookup.Provider provider) {
        SquadData data = new SquadData();
        for (String team : tag.getAllKeys()) {
            ListTag list = tag.getList(team, Tag.TAG_LIST);
            List<Set<UUID>> squads = data.ensureTeam(team);
            for (int i = 0; i < list.size(); i++) {
                // Saved squad i goes into squad i of the 16 that ensureTeam created.
                ListTag ids = list.getList(i);
                for (int j = 0; j < ids.size(); j++) squads.get(i).add(UUID.fromString(ids.getString(j)));
            }
        }
        return data;
    }
}
