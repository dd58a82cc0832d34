// Stand-in of the host (Minecraft 1.21.1): not the real code; written for CiricBattle from its call sites.
package net.minecraft.server;

import java.util.Locale;
import net.minecraft.ChatFormatting;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;

/** The server's teams, kept with the world as its "scoreboard" data: each team's name, colour and players. */
public class ServerScoreboard extends Scoreboard {
    public SavedData.Factory<SavedData> dataFactory() {
        return new SavedData.Factory<>(SaveData::new, (tag, registries) -> load(tag), null);
    }

    private SavedData load(CompoundTag tag) {
        ListTag teams = tag.getList("Teams", Tag.TAG_COMPOUND);
        for (int i = 0; i < teams.size(); i++) {
            CompoundTag saved = teams.getCompound(i);
            PlayerTeam team = addPlayerTeam(saved.getString("Name"));
            team.setColor(ChatFormatting.getByName(saved.getString("TeamColor")));
            ListTag players = saved.getList("Players", Tag.TAG_STRING);
            for (int j = 0; j < players.size(); j++) addPlayerToTeam(players.getString(j), team);
        }
        return new SaveData();
    }

    /** Stand-in: written at every save (the game marks it dirty on each change of a team). */
    private class SaveData extends SavedData {
        @Override
        public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
            ListTag teams = new ListTag();
            for (PlayerTeam team : getPlayerTeams()) {
                CompoundTag saved = new CompoundTag();
                saved.putString("Name", team.getName());
                saved.putString("TeamColor", team.getColor().name().toLowerCase(Locale.ROOT));
                ListTag players = new ListTag();
                for (String player : team.getPlayers()) players.add(StringTag.valueOf(player));
                saved.put("Players", players);
                teams.add(saved);
            }
            tag.put("Teams", teams);
            return tag;
        }

        @Override
        public boolean isDirty() {
            return true;
        }
    }
}
