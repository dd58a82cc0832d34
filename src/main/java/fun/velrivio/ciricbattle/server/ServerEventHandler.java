/*
 * Central server-side event hub for the battle game. On login it pushes every piece of synced
 * state to the player. On a player death it counts the death, strips kept items so they can be
 * returned on respawn, and rewards cross-team kills. Mining ores in MINE regions pays money, and
 * ender chests inside a team base open that team's warehouse. A destroyed vehicle credits the last
 * player who hit it. The server tick drives warps, teleport-zone prompts, capture, team points and
 * tiers; the four static maps live only in memory and are not saved.
 */
package fun.velrivio.ciricbattle.server;

import fun.velrivio.ciricbattle.common.capability.PointsProvider;
import fun.velrivio.ciricbattle.common.contract.ContractType;
import fun.velrivio.ciricbattle.common.data.PlayerDonateData;
import fun.velrivio.ciricbattle.common.region.Region;
import fun.velrivio.ciricbattle.common.region.RegionType;
import fun.velrivio.ciricbattle.common.sbw.SBWHelper;
import fun.velrivio.ciricbattle.common.upgrade.UpgradesConfig;
import fun.velrivio.ciricbattle.common.upgrade.UpgradesManager;
import fun.velrivio.ciricbattle.network.PacketForceTeamSelection;
import fun.velrivio.ciricbattle.network.PacketHandler;
import fun.velrivio.ciricbattle.network.PacketOpenTeleportUI;
import fun.velrivio.ciricbattle.network.PacketSyncCooldowns;
import fun.velrivio.ciricbattle.network.PacketSyncPoints;
import fun.velrivio.ciricbattle.network.PacketSyncUpgrades;
import fun.velrivio.ciricbattle.server.capture.CaptureManager;
import fun.velrivio.ciricbattle.server.command.ShopCommand;
import fun.velrivio.ciricbattle.server.contract.ContractManager;
import fun.velrivio.ciricbattle.server.economy.EconomyManager;
import fun.velrivio.ciricbattle.server.region.RegionManager;
import fun.velrivio.ciricbattle.server.shop.FreeStarterManager;
import fun.velrivio.ciricbattle.server.squad.SquadData;
import fun.velrivio.ciricbattle.server.tier.TierManager;
import fun.velrivio.ciricbattle.server.warehouse.WarehouseManager;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "ciricbattle")
public class ServerEventHandler {
    /**
     * Base money rewards before upgrade multipliers; kill and vehicle rewards use killMultiplier,
     * ore rewards use mining_reward_multiplier.
     */
    private static final int KILL_REWARD = 50;
    private static final int VEHICLE_REWARD = 100;
    private static final int ORE_REWARD = 10;
    private static final EquipmentSlot[] ARMOR_SLOTS = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

    /**
     * Vehicle UUID to the buyer's team name, or null when the buyer had no team; the entry is
     * removed when the vehicle is destroyed.
     */
    private static final Map<UUID, String> VEHICLE_TEAMS = new HashMap<>();
    /**
     * Vehicle UUID to the latest player who damaged it; each new hit overwrites the previous one.
     */
    private static final Map<UUID, UUID> LAST_ATTACKERS = new HashMap<>();
    /**
     * Items taken from a dead player and waiting for onRespawn, or dropped by clearSavedArmor.
     */
    private static final Map<UUID, Kit> KITS = new HashMap<>();
    /**
     * Name of the teleport zone each player is currently inside, so the teleport screen opens once
     * per entry and not on every check.
     */
    private static final Map<UUID, String> TELEPORT_ZONES = new HashMap<>();
    private static int ticks;

    /**
     * slot0 is ItemStack.EMPTY when the safe_slot upgrade did not keep anything.
     */
    private record Kit(Map<EquipmentSlot, ItemStack> armor, ItemStack slot0) {}

    public static void registerVehiclePurchase(Entity vehicle, ServerPlayer buyer, int price) {
        // A teamless buyer is stored with a null team, which leaves the vehicle unprotected and
        // lets any player earn the reward for destroying it.
        VEHICLE_TEAMS.put(vehicle.getUUID(), buyer.getTeam() != null ? buyer.getTeam().getName() : null);
    }

    public static void clearSavedArmor(UUID playerId) {
        KITS.remove(playerId);
    }

    public static boolean isVehicleProtected(Entity vehicle) {
        String team = VEHICLE_TEAMS.get(vehicle.getUUID());
        if (team == null) return false;
        // True only for a registered vehicle standing inside a BASE region owned by its buyer's
        // team. The cast requires the vehicle to be a server-side entity.
        return RegionManager.get((ServerLevel) vehicle.level()).getRegions().stream()
                .anyMatch(r -> r.getType() == RegionType.BASE && team.equals(r.getOwnerTeam())
                        && r.contains(vehicle.getX(), vehicle.getY(), vehicle.getZ()));
    }

    public static void onVehicleHurt(Entity vehicle, DamageSource source, float amount) {
        // Only damage whose causing entity is a player is recorded; the amount is not used.
        if (source.getEntity() instanceof ServerPlayer attacker) {
            LAST_ATTACKERS.put(vehicle.getUUID(), attacker.getUUID());
        }
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        ServerLevel level = p.serverLevel();
        TeamPointManager points = TeamPointManager.get(level);
        RegionManager.get(level).syncToPlayer(p);
        // Team scores from TeamPointManager; the PacketSyncPoints below carries the player's own
        // points from PointsProvider.
        points.syncToPlayer(p);
        TierManager.get(level).syncToPlayer(p);
        ShopCommand.sendShopDataToPlayer(p);
        ShopCommand.sendModuleDataToPlayer(p);
        FreeStarterManager.syncToPlayer(p);
        PacketHandler.sendToPlayer(new PacketSyncPoints(PointsProvider.get(p).getPoints()), p);
        // getOrCreatePlayerInfo creates a donate-data record on a player's first login.
        PacketHandler.sendToPlayer(new PacketSyncUpgrades(PlayerDonateData.get()
                .getOrCreatePlayerInfo(p.getUUID(), p.getName().getString()).upgrades, UpgradesConfig.get().upgrades), p);
        VehicleCooldownManager.syncToPlayer(p);
        PacketHandler.sendToPlayer(new PacketSyncCooldowns(CooldownManager.get(level).getAllCooldowns(p.getUUID()),
                CooldownHelper.hasAnyBattlecraftPermission(p)), p);
        CaptureManager.syncToPlayer(p);
        if (p.getTeam() != null) {
            // Squad data goes to the whole team, not just the joining player. A teamless player is
            // pushed to pick a team only while a game is running, and operators (permission level
            // 2) are flagged in the packet.
            SquadData.get(level).syncToTeam(level, p.getTeam().getName());
        } else if (points.isGameActive()) {
            PacketHandler.sendToPlayer(new PacketForceTeamSelection(p.hasPermissions(2)), p);
        }
        // Clearing the recorded zone means a player who logs in inside a teleport zone gets the
        // screen on the next check.
        TELEPORT_ZONES.remove(p.getUUID());
    }

    // LOWEST: a death that PlayerRevive cancels never arrives here
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer victim)) return;
        TeamPointManager points = TeamPointManager.get(victim.serverLevel());
        // The death counts whatever the cause; kill credit below needs a player killer.
        points.stats(victim).addDeaths(1);
        FreeStarterManager.reset(victim.getUUID());
        // saveKit must run here, before the drops, so the kept items are no longer in the
        // inventory; onRespawn puts them back.
        saveKit(victim);

        // Kill credit needs both players to be on teams and the teams to differ, so team kills,
        // teamless kills and self-kills give nothing.
        if (event.getSource().getEntity() instanceof ServerPlayer killer
                && victim.getTeam() != null && killer.getTeam() != null
                && !victim.getTeam().getName().equals(killer.getTeam().getName())) {
            // A killer riding a vehicle is credited with a vehicle kill, otherwise with an
            // infantry kill.
            if (SBWHelper.isVehicle(killer.getVehicle())) {
                points.stats(killer).addKillsVehicle(1);
            } else {
                points.stats(killer).addKillsInfantry(1);
            }
            // Math.round rounds half up: with a 1.25 multiplier, 50 * 1.25 = 62.5 pays 63.
            EconomyManager.addMoney(killer, (int) Math.round(KILL_REWARD * killMultiplier(killer)), "kill");
            ContractManager.get(killer.serverLevel()).addProgress(killer, ContractType.KILL_PLAYERS, null);
        }
    }

    // Takes the bound armour and, with safe_slot, slot 0 out of the inventory before the drops
    private static void saveKit(ServerPlayer p) {
        // If the enchantment registry has no binding curse, binding stays null and no armour is
        // kept.
        Holder<Enchantment> binding = p.registryAccess().lookup(Registries.ENCHANTMENT)
                .flatMap(r -> r.get(Enchantments.BINDING_CURSE)).orElse(null);
        Map<EquipmentSlot, ItemStack> armor = new EnumMap<>(EquipmentSlot.class);
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            ItemStack stack = p.getItemBySlot(slot);
            // Only armour with a binding-curse level above 0 is kept; emptying the slot keeps it
            // out of the death drops.
            if (binding != null && EnchantmentHelper.getItemEnchantmentLevel(binding, stack) > 0) {
                armor.put(slot, stack);
                p.setItemSlot(slot, ItemStack.EMPTY);
            }
        }
        ItemStack slot0 = ItemStack.EMPTY;
        // The safe_slot upgrade keeps inventory index 0, the first hotbar slot.
        if (UpgradesManager.getUpgradeLevel(p, "safe_slot") > 0) {
            slot0 = p.getInventory().getItem(0);
            p.getInventory().setItem(0, ItemStack.EMPTY);
        }
        // A kit is stored even when empty and replaces any earlier kit for the same player.
        KITS.put(p.getUUID(), new Kit(armor, slot0));
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        // remove ensures the kit is restored only once.
        Kit kit = KITS.remove(p.getUUID());
        if (kit != null) {
            // Each saved armour piece overwrites whatever is already in its slot; slot 0 is
            // written back only if an item was saved for it.
            kit.armor().forEach(p::setItemSlot);
            if (!kit.slot0().isEmpty()) p.getInventory().setItem(0, kit.slot0());
        }
        // Re-syncs the free-starter state that onDeath reset.
        FreeStarterManager.syncToPlayer(p);
    }

    @SubscribeEvent
    public static void onBreak(BlockEvent.BreakEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer p) || !event.getState().is(Tags.Blocks.ORES)) return;
        BlockPos pos = event.getPos();
        // The block centre (+0.5) is tested, so a block counts when its centre lies inside a MINE
        // region. With mining_reward_multiplier 1.5, an ore pays round(15.0) = 15.
        boolean inMine = RegionManager.get(p.serverLevel()).getRegions().stream()
                .anyMatch(r -> r.getType() == RegionType.MINE && r.contains(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5));
        if (inMine) {
            double multiplier = UpgradesManager.getUpgradeValue(p, "mining_reward_multiplier", 1.0);
            EconomyManager.addMoney(p, (int) Math.round(ORE_REWARD * multiplier), "mining");
        }
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Only ender chest clicks are handled.
        if (!(event.getEntity() instanceof ServerPlayer p) || !event.getLevel().getBlockState(event.getPos()).is(Blocks.ENDER_CHEST)) return;
        BlockPos pos = event.getPos();
        // Uses the first owned BASE region whose area contains the chest centre; outside any base
        // the vanilla ender chest opens as usual.
        Region base = RegionManager.get(p.serverLevel()).getRegions().stream()
                .filter(r -> r.getType() == RegionType.BASE && r.getOwnerTeam() != null
                        && r.contains(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5))
                .findFirst().orElse(null);
        if (base == null) return;
        String team = base.getOwnerTeam();
        boolean member = p.getTeam() != null && team.equals(p.getTeam().getName());
        // Owning-team members and operators (permission level 2) get the base team's warehouse.
        // Cancelling the event stops the vanilla ender chest from also opening. Everyone else
        // falls through to vanilla behaviour.
        if (member || p.hasPermissions(2)) {
            event.setCanceled(true);
            WarehouseManager.open(p, team);
        }
    }

    @SubscribeEvent
    public static void onEntityLeave(EntityLeaveLevelEvent event) {
        Entity vehicle = event.getEntity();
        // shouldDestroy excludes removals such as chunk unloading, so only vehicles actually
        // removed from the world are credited.
        if (!(event.getLevel() instanceof ServerLevel level) || !SBWHelper.isVehicle(vehicle)
                || !vehicle.getRemovalReason().shouldDestroy()) return;
        // Both map entries are removed before the reward checks, so destroyed vehicles never stay
        // in the maps even when nobody is paid.
        String team = VEHICLE_TEAMS.remove(vehicle.getUUID());
        UUID attackerId = LAST_ATTACKERS.remove(vehicle.getUUID());
        ServerPlayer attacker = attackerId != null ? level.getServer().getPlayerList().getPlayer(attackerId) : null;
        // The attacker must be online. An attacker on the vehicle's own team gets nothing; a
        // teamless attacker, or any attacker against a vehicle with no team, is paid.
        if (attacker == null || (attacker.getTeam() != null && attacker.getTeam().getName().equals(team))) return;

        TeamPointManager.get(level).stats(attacker).addVehiclesDestroyed(1);
        // With a 1.5 kill multiplier the reward is round(150.0) = 150.
        EconomyManager.addMoney(attacker, (int) Math.round(VEHICLE_REWARD * killMultiplier(attacker)), "vehicle");
        ContractManager contracts = ContractManager.get(level);
        contracts.addProgress(attacker, ContractType.DESTROY_ANY_VEHICLE, null);
        // The specific-vehicle contract is matched against the vehicle's entity type id string.
        contracts.addProgress(attacker, ContractType.DESTROY_SPECIFIC_VEHICLE, BuiltInRegistries.ENTITY_TYPE.getKey(vehicle.getType()).toString());
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        // Warps tick on every server tick.
        WarpManager.get().tick(server);
        ticks++;
        // Teleport zones are checked every 10 ticks. Capture, team points and tiers run every 20
        // ticks; TeamPointManager.tick counts each of its calls as one second.
        if (ticks % 10 == 0) checkTeleportZones(server);
        if (ticks % 20 == 0) {
            CaptureManager.tick(server);
            TeamPointManager.get(server.overworld()).tick(server);
            TierManager.get(server.overworld()).tick(server);
        }
    }

    // Opens the teleport screen once per entry into a zone that has spawns
    private static void checkTeleportZones(MinecraftServer server) {
        RegionManager regions = RegionManager.get(server.overworld());
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            // Picks the first region that has a teleport zone with at least one spawn containing
            // the player's position.
            Region zone = regions.getRegions().stream()
                    .filter(r -> r.getTeleportZone() != null && !r.getTeleportSpawns().isEmpty()
                            && r.getTeleportZone().contains(p.getX(), p.getY(), p.getZ()))
                    .findFirst().orElse(null);
            // Leaving every zone clears the record, so re-entering opens the screen again.
            if (zone == null) {
                TELEPORT_ZONES.remove(p.getUUID());
            } else if (!zone.getName().equals(TELEPORT_ZONES.get(p.getUUID()))) {
                TELEPORT_ZONES.put(p.getUUID(), zone.getName());
                PacketHandler.sendToPlayer(new PacketOpenTeleportUI(zone.getName(), new ArrayList<>(zone.getTeleportSpawns())), p);
            }
        }
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // The whole /battlecraft tree requires permission level 2. The warp command is registered
        // at the root, outside that requirement.
        event.getDispatcher().register(Commands.literal("battlecraft")
                .requires(source -> source.hasPermission(2))
                .then(RegionManager.command())
                .then(TeamPointManager.command())
                .then(TierManager.command())
                .then(WarehouseManager.command()));
        event.getDispatcher().register(WarpManager.command());
    }

    private static double killMultiplier(ServerPlayer p) {
        // Players without the upgrade get a 1.0 multiplier.
        return UpgradesManager.getUpgradeValue(p, "kill_reward_multiplier", 1.0);
    }
}
