// Stand-in of the host (Minecraft 1.21.1 client): not the real code; written for CiricBattle from its call sites.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.scores.PlayerTeam;

public class PlayerInfo {
    private final GameProfile profile;

    public PlayerInfo(GameProfile profile) {
        this.profile = profile;
    }

    public GameProfile getProfile() { return profile; }

    /** The player's team on the client level's scoreboard. */
    public PlayerTeam getTeam() {
        ClientLevel level = Minecraft.getInstance().level;
        return level == null ? null : level.getScoreboard().getPlayersTeam(profile.getName());
    }

    public PlayerSkin getSkin() { return DefaultPlayerSkin.get(profile.getId()); }

    /** One JVM: no network delay. */
    public int getLatency() { return 0; }
}
