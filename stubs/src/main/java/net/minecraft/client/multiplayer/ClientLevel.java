// Stand-in of the host (Minecraft 1.21.1 client): not the real code; written for CiricBattle from its call sites.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.scores.Scoreboard;

/**
 * The client's copy of the world in one JVM: its blocks, heights and scoreboard teams are the server level's (what the
 * game's sync would give); its players are the client player entities added to it.
 */
public class ClientLevel extends Level {
    private final Level server;
    private final List<AbstractClientPlayer> players = new ArrayList<>();

    public ClientLevel(Level server) {
        super(server.dimension(), true);
        this.server = server;
    }

    @Override
    public Scoreboard getScoreboard() { return server.getScoreboard(); }

    @Override
    public BlockState getBlockState(BlockPos pos) { return server.getBlockState(pos); }

    @Override
    public int getHeight(Heightmap.Types type, int x, int z) { return server.getHeight(type, x, z); }

    @Override
    public List<AbstractClientPlayer> players() { return players; }

    /** Stand-in: a player entity appears in the client's world. */
    public void addPlayer(AbstractClientPlayer player) {
        if (!players.contains(player)) players.add(player);
    }

    /** Stand-in: a player entity leaves the client's world. */
    public void removePlayer(AbstractClientPlayer player) {
        players.remove(player);
    }
}
