// Stand-in of the host (Minecraft 1.21.1): not the real code; written for CiricBattle from its call sites.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.OptionalInt;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec2;

public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl connection;
    public final MinecraftServer server;
    private BlockPos respawnPosition;
    private float respawnAngle;
    private int containerCounter;
    /** Stand-in: where an opened menu's screen goes (the game's open-screen packet); the launcher sets it. */
    public static java.util.function.BiConsumer<ServerPlayer, Component> menuScreenSink;

    /** Stand-in constructor (the game's also takes the client's settings): a player at the level's spawn. */
    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, level.getSharedSpawnPos(), 0f, profile);
        this.server = server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        stopRiding();
        if (level != level()) setLevel(level);
        moveTo(x, y, z, yRot, xRot);
    }

    public boolean setGameMode(GameType mode) {
        if (mode == gameType) return false;
        gameType = mode;
        return true;
    }

    @Override
    public int getPermissionLevel() {
        return server.getProfilePermissions(getGameProfile());
    }

    // ---- respawn point ----

    public void setRespawnPosition(ResourceKey<Level> dimension, BlockPos pos, float angle, boolean forced, boolean sendMessage) {
        // The dimension and forced arguments are ignored in this stub, unlike the game, which
        // stores both with the point and also compares the dimension before sending the message.
        if (pos != null && sendMessage && !pos.equals(respawnPosition)) {
            sendSystemMessage(Component.translatable("block.minecraft.set_spawn"));
        }
        respawnPosition = pos;
        respawnAngle = pos == null ? 0f : angle;
    }

    public BlockPos getRespawnPosition() {
        return respawnPosition;
    }

    public float getRespawnAngle() {
        return respawnAngle;
    }

    /** Takes over what survives a respawn: attachments copied on death, ender chest, game mode, respawn point. */
    public void restoreFrom(ServerPlayer old, boolean keepEverything) {
        copyAttachmentsFrom(old);
        if (keepEverything) {
            getInventory().replaceWith(old.getInventory());
            setHealth(old.getHealth());
        }
        for (int i = 0; i < old.getEnderChestInventory().getContainerSize(); i++) {
            getEnderChestInventory().setItem(i, old.getEnderChestInventory().getItem(i));
        }
        gameType = old.gameType;
        respawnPosition = old.respawnPosition;
        respawnAngle = old.respawnAngle;
    }

    // ---- menus, sounds, death ----

    @Override
    public OptionalInt openMenu(MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        if (menuScreenSink != null) menuScreenSink.accept(this, provider.getDisplayName());
        return OptionalInt.of(containerCounter);
    }

    /**
     * Empty in this stub, unlike the game, which sends the sound to this player's client only.
     */
    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    @Override
    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        super.die(source);
        if (!dead) return;
        String name = getGameProfile().getName();
        var killer = source.getEntity();
        // This stub sends a plain English literal, unlike the game, which broadcasts the combat
        // tracker's translatable death message and only when the showDeathMessages rule is on.
        server.getPlayerList().broadcastSystemMessage(Component.literal(killer != null && killer != this
                ? name + " was slain by " + killer.getName().getString() : name + " died"), false);
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, serverLevel(), this, position(), new Vec2(getXRot(), getYRot()),
                getPermissionLevel(), getGameProfile().getName());
    }
}
