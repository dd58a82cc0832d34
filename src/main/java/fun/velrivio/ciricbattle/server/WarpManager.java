/*
 * Runs team warps between regions as a delayed teleport and lets operators jump straight to a
 * player. startTeleport checks the request and, for non-admins, queues a countdown in the pending
 * map keyed by player UUID. tick must be called repeatedly to count that down and teleport through
 * arrive. Admin warps and player teleports happen at once. One shared instance holds the queue.
 */
package fun.velrivio.ciricbattle.server;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import fun.velrivio.ciricbattle.common.region.Region;
import fun.velrivio.ciricbattle.common.upgrade.UpgradesManager;
import fun.velrivio.ciricbattle.network.PacketHandler;
import fun.velrivio.ciricbattle.network.PacketOpenWarp;
import fun.velrivio.ciricbattle.network.PacketTutorialTrigger;
import fun.velrivio.ciricbattle.server.capture.CaptureManager;
import fun.velrivio.ciricbattle.server.region.RegionManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class WarpManager {
    private static final WarpManager INSTANCE = new WarpManager();
    private static final int WARP_DELAY_SECONDS = 5;

    /**
     * Holds at most one pending warp per player: a new request replaces the old countdown.
     */
    private final Map<UUID, PendingWarp> pending = new HashMap<>();

    /**
     * Target and remaining ticks of one queued warp; tick decrements the count in place.
     */
    private static class PendingWarp {
        final Region region;
        int ticksLeft;

        PendingWarp(Region region, int ticksLeft) {
            this.region = region;
            this.ticksLeft = ticksLeft;
        }
    }

    public static WarpManager get() {
        return INSTANCE;
    }

    public void startTeleport(ServerPlayer p, String regionName, boolean admin) {
        RegionManager rm = RegionManager.get(p.serverLevel());
        Region target = rm.getRegion(regionName);
        if (target == null) {
            refuse(p, "Регион не найден!");
            return;
        }
        // Admins skip the team, location and attack checks and teleport with no delay, needing
        // only a warp point.
        if (admin) {
            if (target.getWarpPoint() == null) refuse(p, "У территории '" + regionName + "' нет точки варпа!");
            else arrive(p, target);
            return;
        }
        String team = p.getTeam() != null ? p.getTeam().getName() : null;
        if (team == null) {
            refuse(p, "Вы не состоите в команде!");
            return;
        }
        if (!team.equals(target.getOwnerTeam())) {
            refuse(p, "Это не территория вашей команды.");
            return;
        }
        if (target.getWarpPoint() == null) {
            refuse(p, "У территории '" + regionName + "' нет точки варпа!");
            return;
        }
        // The player must stand inside some region their team owns, taken as the first match in
        // region list order.
        Region current = rm.getRegions().stream()
                .filter(r -> team.equals(r.getOwnerTeam()) && r.contains(p.getX(), p.getY(), p.getZ()))
                .findFirst().orElse(null);
        if (current == null) {
            refuse(p, "Вы должны находиться внутри своей территории!");
            return;
        }
        // The departure and the destination region each block the warp while CaptureManager
        // reports more attackers than defenders there.
        if (CaptureManager.isUnderAttack(current.getName()) || CaptureManager.isUnderAttack(target.getName())) {
            refuse(p, "Территория находится под атакой! Телепортация недоступна.");
            return;
        }
        // Delay is clamped at zero and converted at 20 ticks per second, e.g. a reduction of 2
        // gives 3 seconds and 60 ticks, and a reduction of 7 gives 0.
        int delay = Math.max(0, WARP_DELAY_SECONDS - UpgradesManager.getWarpDelayReduction(p));
        pending.put(p.getUUID(), new PendingWarp(target, delay * 20));
        p.sendSystemMessage(Component.literal("Телепортация на " + target.getName() + " через " + delay + " сек.").withStyle(ChatFormatting.YELLOW));
    }

    public void startTeleportToPlayer(ServerPlayer p, String targetName, boolean isAdmin) {
        // Teleporting to players is open only to permission level 2 and above.
        if (!p.hasPermissions(2)) {
            refuse(p, "Телепортация к игрокам отключена!");
            return;
        }
        ServerPlayer target = p.getServer().getPlayerList().getPlayerByName(targetName);
        if (target == null) {
            refuse(p, "Игрок не найден!");
            return;
        }
        // Moves into the target's own level, so this works across dimensions, and copies the
        // target's facing.
        p.teleportTo(target.serverLevel(), target.getX(), target.getY(), target.getZ(), target.getYRot(), target.getXRot());
        PacketHandler.sendToPlayer(new PacketTutorialTrigger(PacketTutorialTrigger.TriggerType.TELEPORT_TO_PLAYER, targetName), p);
    }

    public void tick(MinecraftServer server) {
        Iterator<Map.Entry<UUID, PendingWarp>> it = pending.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, PendingWarp> e = it.next();
            // The counter is decremented before the check, so a warp queued with 60 ticks fires on
            // the 60th call and one queued with 0 fires on the next call.
            if (--e.getValue().ticksLeft > 0) continue;
            // The entry is removed before teleporting whether or not the player is still online
            // and alive, so offline or dead players lose the warp.
            it.remove();
            ServerPlayer p = server.getPlayerList().getPlayer(e.getKey());
            // Only the region is stored, so arrive reads the warp point at arrival time, not when
            // the warp was queued.
            if (p != null && p.isAlive()) arrive(p, e.getValue().region);
        }
    }

    public static LiteralArgumentBuilder<CommandSourceStack> command() {
        // The command only tells the client to open the warp screen.
        return Commands.literal("warp").executes(ctx -> {
            PacketHandler.sendToPlayer(new PacketOpenWarp(), ctx.getSource().getPlayerOrException());
            return 1;
        });
    }

    private static void arrive(ServerPlayer p, Region region) {
        BlockPos pos = region.getWarpPoint();
        // The 0.5 offsets centre the player on the warp block horizontally; the player keeps their
        // own facing and stays in their current level.
        p.teleportTo(p.serverLevel(), pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, p.getYRot(), p.getXRot());
        p.sendSystemMessage(Component.literal("Вы телепортированы на " + region.getName()).withStyle(ChatFormatting.GREEN));
        PacketHandler.sendToPlayer(new PacketTutorialTrigger(PacketTutorialTrigger.TriggerType.TELEPORT_TO_REGION, region.getName()), p);
    }

    private static void refuse(ServerPlayer p, String text) {
        p.sendSystemMessage(Component.literal(text).withStyle(ChatFormatting.RED));
    }
}
