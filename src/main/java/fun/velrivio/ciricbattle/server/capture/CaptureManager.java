/*
 * Drives timed capture of CAPTURE-type regions during an active game and keeps clients in step.
 * tick walks every capture region and counts live, non-spectator team players inside. It keeps a
 * RegionCaptureData entry only while attackers are present, and a region held by a single team
 * counts up once per call until ownership changes. All state is static and is read by WarpManager
 * through isUnderAttack. After each pass the capture list is broadcast, and the radar list only
 * when its region-to-team map changed.
 */
package fun.velrivio.ciricbattle.server.capture;

import fun.velrivio.ciricbattle.BattleCraftConfig;
import fun.velrivio.ciricbattle.common.capture.CaptureRadarZone;
import fun.velrivio.ciricbattle.common.contract.ContractType;
import fun.velrivio.ciricbattle.common.region.Region;
import fun.velrivio.ciricbattle.common.region.RegionType;
import fun.velrivio.ciricbattle.common.util.TeamTranslationHelper;
import fun.velrivio.ciricbattle.network.PacketCaptureNotification;
import fun.velrivio.ciricbattle.network.PacketHandler;
import fun.velrivio.ciricbattle.network.PacketSyncCaptureRadar;
import fun.velrivio.ciricbattle.network.PacketSyncCaptures;
import fun.velrivio.ciricbattle.network.PacketTutorialTrigger;
import fun.velrivio.ciricbattle.server.TeamPointManager;
import fun.velrivio.ciricbattle.server.contract.ContractManager;
import fun.velrivio.ciricbattle.server.region.RegionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;

public class CaptureManager {
    /**
     * Insertion-ordered, so packets and radar zones list regions in the order their captures
     * began.
     */
    private static final Map<String, RegionCaptureData> STATES = new LinkedHashMap<>();
    /**
     * True once an empty list has been broadcast, so an idle server sends one final empty update
     * and then stops sending.
     */
    private static boolean emptySent = true;
    /**
     * Region to capturing team as of the last radar broadcast; compared on each tick to decide
     * whether to resend.
     */
    private static Map<String, String> lastRadar = new HashMap<>();

    /**
     * Counts are refreshed on each call; capturingTeam, initiator and seconds persist across calls
     * until the capturing team changes or the entry is dropped.
     */
    public static class RegionCaptureData {
        public String capturingTeam;
        public float progress;
        public boolean isContested;
        public int attackersCount;
        public int defendersCount;
        public int blueCount;
        public int redCount;
        private String initiator;
        private int seconds;
    }

    public static void tick(MinecraftServer server) {
        ServerLevel level = server.overworld();
        // Nothing is counted or sent while the game is inactive, and stored states stay as they
        // are until the game resumes.
        if (!TeamPointManager.get(level).isGameActive()) return;
        RegionManager rm = RegionManager.get(level);
        for (Region region : rm.getRegions()) {
            if (region.getType() == RegionType.CAPTURE) tickRegion(server, level, rm, region);
        }
        // Drops states of regions that were deleted or retyped, because tickRegion never visits
        // them.
        STATES.keySet().removeIf(name -> rm.getRegion(name) == null || rm.getRegion(name).getType() != RegionType.CAPTURE);

        // Sends while anything is being captured, plus one update with an empty map after the last
        // entry goes.
        if (!STATES.isEmpty() || !emptySent) {
            PacketHandler.sendToAll(PacketSyncCaptures.fromStates(new LinkedHashMap<>(STATES)));
            emptySent = STATES.isEmpty();
        }
        Map<String, String> radar = new HashMap<>();
        // Only the capturing team per region feeds the comparison, so progress changes alone do
        // not resend radar zones.
        STATES.forEach((name, state) -> radar.put(name, state.capturingTeam));
        if (!radar.equals(lastRadar)) {
            lastRadar = radar;
            PacketHandler.sendToAll(new PacketSyncCaptureRadar(radarZones(rm)));
        }
    }

    private static void tickRegion(MinecraftServer server, ServerLevel level, RegionManager rm, Region region) {
        String name = region.getName();
        String owner = region.getOwnerTeam();
        Map<String, List<ServerPlayer>> inside = new LinkedHashMap<>();
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            if (p.isAlive() && !p.isSpectator() && p.getTeam() != null && region.contains(p.getX(), p.getY(), p.getZ())) {
                inside.computeIfAbsent(p.getTeam().getName(), t -> new ArrayList<>()).add(p);
            }
        }
        // Defenders are players of the owning team inside the region; an unowned region has none.
        List<ServerPlayer> defenders = owner != null ? inside.getOrDefault(owner, List.of()) : List.of();
        int attackers = 0, blue = 0, red = 0;
        for (Map.Entry<String, List<ServerPlayer>> e : inside.entrySet()) {
            int n = e.getValue().size();
            // Every team other than the owner counts as attacking; the blue and red tallies are
            // separate and include the owner's players when the owner is blue or red.
            if (!e.getKey().equals(owner)) attackers += n;
            if (TeamTranslationHelper.isTeamBlue(e.getKey(), level)) blue += n;
            if (TeamTranslationHelper.isTeamRed(e.getKey(), level)) red += n;
        }

        RegionCaptureData state = STATES.get(name);
        // No attackers ends the capture: an interrupt is announced if a team had been capturing,
        // defenders present get DEFEND_POINT progress, and the state is removed so the next
        // attempt starts from zero.
        if (attackers == 0) {
            if (state != null) {
                if (state.capturingTeam != null) {
                    PacketHandler.sendToAll(new PacketCaptureNotification(PacketCaptureNotification.Type.INTERRUPT,
                            name, state.capturingTeam, owner, state.initiator, "покинул точку"));
                }
                for (ServerPlayer p : defenders) ContractManager.get(level).addProgress(p, ContractType.DEFEND_POINT, null);
            }
            STATES.remove(name);
            return;
        }
        if (state == null) {
            state = new RegionCaptureData();
            STATES.put(name, state);
        }
        state.attackersCount = attackers;
        state.defendersCount = defenders.size();
        state.blueCount = blue;
        state.redCount = red;
        // Two or more teams inside, e.g. attackers and defenders, freezes progress: seconds and
        // capturingTeam are kept and only the contested flag is set.
        if (inside.size() >= 2) {
            state.isContested = true;
            return;
        }

        // Exactly one team is inside here and attackers is above zero, so that team is never the
        // owner.
        String team = inside.keySet().iterator().next();
        List<ServerPlayer> capturers = inside.get(team);
        state.isContested = false;
        // A different team taking over resets seconds and names its first listed player as
        // initiator.
        if (!team.equals(state.capturingTeam)) {
            state.capturingTeam = team;
            state.seconds = 0;
            state.initiator = capturers.get(0).getGameProfile().getName();
            PacketHandler.sendToAll(new PacketCaptureNotification(PacketCaptureNotification.Type.START,
                    name, team, owner, state.initiator, null));
        }
        int duration = BattleCraftConfig.SERVER.captureDurationSeconds.get();
        state.seconds++;
        // Progress is counted in calls: with a duration of 60 the 15th call gives 0.25 and the
        // 60th completes the capture.
        state.progress = (float) state.seconds / duration;
        if (state.seconds >= duration) {
            // The ownership change goes through rm.changed so it is saved and broadcast to all
            // clients.
            region.setOwnerTeam(team);
            rm.changed();
            PacketHandler.sendToAll(new PacketCaptureNotification(PacketCaptureNotification.Type.SUCCESS,
                    name, team, owner, state.initiator, null));
            // Only the capturing team's players inside on the final call get the tutorial trigger,
            // capture stat and contract progress.
            for (ServerPlayer p : capturers) {
                PacketHandler.sendToPlayer(new PacketTutorialTrigger(PacketTutorialTrigger.TriggerType.CAPTURE_REGION, name), p);
                TeamPointManager.get(level).stats(p).addCaptures(1);
                ContractManager.get(level).addProgress(p, ContractType.CAPTURE_POINT, null);
            }
            STATES.remove(name);
        }
    }

    private static List<CaptureRadarZone> radarZones(RegionManager rm) {
        List<CaptureRadarZone> zones = new ArrayList<>();
        STATES.forEach((name, state) -> {
            AABB b = rm.getRegion(name).getBounds();
            // Each zone is centred on the region box with radius half its larger horizontal side,
            // e.g. a 40 by 20 box gives radius 20.
            zones.add(new CaptureRadarZone(name, state.capturingTeam, (b.minX + b.maxX) / 2, (b.minY + b.maxY) / 2,
                    (b.minZ + b.maxZ) / 2, (float) Math.max(b.maxX - b.minX, b.maxZ - b.minZ) / 2));
        });
        return zones;
    }

    public static boolean isUnderAttack(String region) {
        RegionCaptureData state = STATES.get(region);
        // Only an entry with more attackers than defenders counts; a tie, or a region with no
        // entry, does not.
        return state != null && state.attackersCount > state.defendersCount;
    }

    /**
     * Resets all state and pushes empty capture and radar lists to everyone; emptySent stays true,
     * so tick sends nothing more until a capture starts.
     */
    public static void clear() {
        STATES.clear();
        emptySent = true;
        lastRadar = new HashMap<>();
        PacketHandler.sendToAll(new PacketSyncCaptures(new HashMap<>()));
        PacketHandler.sendToAll(new PacketSyncCaptureRadar(new ArrayList<>()));
    }

    public static void syncToPlayer(ServerPlayer player) {
        // Sends the current lists to one player without touching emptySent or lastRadar.
        PacketHandler.sendToPlayer(PacketSyncCaptures.fromStates(new LinkedHashMap<>(STATES)), player);
        PacketHandler.sendToPlayer(new PacketSyncCaptureRadar(radarZones(RegionManager.get(player.serverLevel()))), player);
    }
}
