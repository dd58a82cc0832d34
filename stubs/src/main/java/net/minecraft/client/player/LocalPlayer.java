// Stand-in of the host (Minecraft 1.21.1 client): not the real code; written for CiricBattle from its call sites.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.GameType;

/** The player who plays. The server's word on its permission level and game mode is set on it (as the game's sync does). */
public class LocalPlayer extends AbstractClientPlayer {
    private int permissionLevel;

    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    @Override
    protected int getPermissionLevel() {
        return permissionLevel;
    }

    /** Closes the menu here and on the server (the game sends a close packet). */
    @Override
    public void closeContainer() {
        super.closeContainer();
        net.minecraft.server.level.ServerPlayer sp = net.neoforged.neoforge.network.PacketDistributor.localServerPlayer.get();
        if (sp != null) sp.closeContainer();
    }

    /** Stand-in: the game mode the server gives the player. */
    public void setGameMode(GameType gameType) {
        this.gameType = gameType;
    }
}
