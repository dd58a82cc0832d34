// Stand-in of the host (Minecraft 1.21.1 client): not the real code; written for CiricBattle from its call sites.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** The client's connection; here only its list of online players (the tab list). */
public class ClientPacketListener {
    private final Map<UUID, PlayerInfo> players = new LinkedHashMap<>();

    public Collection<PlayerInfo> getOnlinePlayers() { return players.values(); }

    public PlayerInfo getPlayerInfo(UUID id) { return players.get(id); }

    /** Stand-in: a player joined the server. */
    public void addPlayer(GameProfile profile) {
        players.putIfAbsent(profile.getId(), new PlayerInfo(profile));
    }

    /** Stand-in: a player left the server. */
    public void removePlayer(UUID id) {
        players.remove(id);
    }
}
