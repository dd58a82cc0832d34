// Stand-in of the host (Minecraft 1.21.1): not the real code; written for CiricBattle from its call sites.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** The server: one overworld, its scoreboard, the player list and the command dispatcher. */
public class MinecraftServer {
    private final ServerScoreboard scoreboard;
    private final ServerLevel overworld;
    private final PlayerList playerList;
    private final Commands commands = new Commands();

    /** Stand-in: a server with its one overworld (the game builds it from a world save) and the teams saved with it. */
    public MinecraftServer() {
        scoreboard = new ServerScoreboard();
        overworld = new ServerLevel(this, Level.OVERWORLD);
        overworld.getDataStorage().computeIfAbsent(scoreboard.dataFactory(), "scoreboard");
        playerList = new PlayerList(this);
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerScoreboard getScoreboard() {
        return scoreboard;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.BUILTIN;
    }

    public Commands getCommands() {
        return commands;
    }

    /** Operators have level 4, everyone else 0. */
    public int getProfilePermissions(GameProfile profile) {
        return playerList.isOp(profile) ? 4 : 0;
    }

    /** The console as a command source (level 4). */
    public CommandSourceStack createCommandSourceStack() {
        var spawn = overworld.getSharedSpawnPos();
        return new CommandSourceStack(this, overworld, null, new Vec3(spawn.getX(), spawn.getY(), spawn.getZ()),
                new Vec2(0f, 0f), 4, "Server");
    }

    /** One server tick: ServerTickEvent.Pre, the world and its players, ServerTickEvent.Post. */
    public void tickServer() {
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        overworld.tick();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    /** Writes the dirty saved data. */
    public boolean saveEverything(boolean suppressLogs, boolean flush, boolean force) {
        overworld.getDataStorage().save();
        return true;
    }
}
