/*
 * Stores named regions as world saved data and provides the admin command tree that edits them.
 * Regions live in an insertion-ordered map keyed by name, always in the overworld's data storage
 * whatever level is passed. Edits end in changed, which marks the data for saving and broadcasts
 * the full region list to all clients; syncToPlayer sends the same list to one player. Subcommands
 * on an existing region go through edit, which returns 0 with a message when the name is unknown
 * and 1 on success.
 */
package fun.velrivio.ciricbattle.server.region;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import fun.velrivio.ciricbattle.common.region.Region;
import fun.velrivio.ciricbattle.common.region.RegionType;
import fun.velrivio.ciricbattle.network.PacketHandler;
import fun.velrivio.ciricbattle.network.PacketSyncRegions;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.TeamArgument;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public class RegionManager extends SavedData {
    /**
     * Keyed by region name; insertion order decides which region getRegionAt picks and the order
     * of the lists sent to clients and read by CaptureManager.
     */
    private final Map<String, Region> regions = new LinkedHashMap<>();

    public static RegionManager get(ServerLevel level) {
        // Always the overworld's storage under one file name, so all dimensions share the same
        // regions.
        return level.getServer().overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(RegionManager::new, RegionManager::load, null), "ciricbattle_regions");
    }

    public List<Region> getRegions() {
        // Returns an unmodifiable snapshot, so callers can iterate while regions are added but
        // cannot add through it.
        return List.copyOf(regions.values());
    }

    public Region getRegion(String name) {
        return regions.get(name);
    }

    public Optional<Region> getRegionAt(double x, double y, double z) {
        // Overlapping regions resolve to the earliest inserted one containing the point; the
        // Optional is empty when none does.
        return regions.values().stream().filter(r -> r.contains(x, y, z)).findFirst();
    }

    /**
     * Callers change Region objects directly and then call this to get the change saved and
     * broadcast; it always sends the whole list, not only the edited region.
     */
    public void changed() {
        setDirty();
        PacketHandler.sendToAll(new PacketSyncRegions(getRegions()));
    }

    public void syncToPlayer(ServerPlayer player) {
        PacketHandler.sendToPlayer(new PacketSyncRegions(getRegions()), player);
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        ListTag list = new ListTag();
        // The list keeps the map's insertion order, so lookup priority survives a restart.
        for (Region region : regions.values()) list.add(region.save());
        tag.put("Regions", list);
        return tag;
    }

    private static RegionManager load(CompoundTag tag, HolderLookup.Provider provider) {
        RegionManager manager = new RegionManager();
        // Only compound entries are read; a missing Regions key gives an empty list and an empty
        // manager.
        ListTag list = tag.getList("Regions", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            Region region = Region.load(list.getCompound(i));
            // Regions are re-keyed by their stored name, so two saved under one name leave only
            // the later one.
            manager.regions.put(region.getName(), region);
        }
        return manager;
    }

    public static LiteralArgumentBuilder<CommandSourceStack> command() {
        // Each branch that works on an existing region goes through edit, so an unknown name fails
        // with a message and result 0; create alone makes new regions.
        return Commands.literal("region")
                .then(Commands.literal("create")
                        .then(Commands.argument("name", StringArgumentType.word())
                                .then(Commands.argument("type", StringArgumentType.word())
                                        .then(Commands.argument("from", BlockPosArgument.blockPos())
                                                .then(Commands.argument("to", BlockPosArgument.blockPos())
                                                        .executes(RegionManager::create))))))
                .then(Commands.literal("owner")
                        .then(Commands.argument("name", StringArgumentType.word())
                                .then(Commands.literal("none")
                                        .executes(ctx -> setOwner(ctx, null)))
                                .then(Commands.argument("team", TeamArgument.team())
                                        .executes(ctx -> setOwner(ctx, TeamArgument.getTeam(ctx, "team").getName())))))
                .then(Commands.literal("warp")
                        .then(Commands.argument("name", StringArgumentType.word())
                                .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                        .executes(ctx -> edit(ctx, r -> r.setWarpPoint(BlockPosArgument.getBlockPos(ctx, "pos")),
                                                "Точка варпа региона " + StringArgumentType.getString(ctx, "name") + " установлена")))))
                .then(Commands.literal("vehiclespawn")
                        .then(Commands.argument("name", StringArgumentType.word())
                                .executes(ctx -> {
                                    // Position and rotation come from the command source, so the
                                    // spawn lands where the sender stands and faces; getRotation
                                    // holds pitch in x and yaw in y, so yaw is passed before pitch
                                    // here.
                                    Vec3 pos = ctx.getSource().getPosition();
                                    Vec2 rot = ctx.getSource().getRotation();
                                    return edit(ctx, r -> r.addVehicleSpawn(pos.x, pos.y, pos.z, rot.y, rot.x),
                                            "Точка спавна техники добавлена в регион " + StringArgumentType.getString(ctx, "name"));
                                })))
                .then(Commands.literal("teleportzone")
                        .then(Commands.argument("name", StringArgumentType.word())
                                .then(Commands.argument("from", BlockPosArgument.blockPos())
                                        .then(Commands.argument("to", BlockPosArgument.blockPos())
                                                .executes(ctx -> edit(ctx, r -> r.setTeleportZone(AABB.encapsulatingFullBlocks(
                                                                BlockPosArgument.getBlockPos(ctx, "from"), BlockPosArgument.getBlockPos(ctx, "to"))),
                                                        "Зона телепортации региона " + StringArgumentType.getString(ctx, "name") + " установлена"))))))
                .then(Commands.literal("teleportspawn")
                        .then(Commands.literal("add")
                                .then(Commands.argument("name", StringArgumentType.word())
                                        .then(Commands.argument("spawn", StringArgumentType.word())
                                                .executes(ctx -> {
                                                    // Read before edit so the action and the success
                                                    // message use the same spawn name.
                                                    String spawn = StringArgumentType.getString(ctx, "spawn");
                                                    Vec3 pos = ctx.getSource().getPosition();
                                                    Vec2 rot = ctx.getSource().getRotation();
                                                    return edit(ctx, r -> r.addTeleportSpawn(spawn, pos.x, pos.y, pos.z, rot.y, rot.x),
                                                            "Точка телепортации " + spawn + " добавлена");
                                                }))))
                        .then(Commands.literal("remove")
                                .then(Commands.argument("name", StringArgumentType.word())
                                        .then(Commands.argument("spawn", StringArgumentType.word())
                                                .executes(ctx -> {
                                                    String spawn = StringArgumentType.getString(ctx, "spawn");
                                                    Region region = get(ctx.getSource().getLevel()).getRegion(StringArgumentType.getString(ctx, "name"));
                                                    // The missing-spawn check runs only for an existing
                                                    // region; a missing region falls through to edit,
                                                    // which reports it.
                                                    if (region != null && region.getTeleportSpawns().stream().noneMatch(p -> spawn.equals(p.name))) {
                                                        ctx.getSource().sendFailure(Component.literal("Точка телепортации " + spawn + " не найдена!").withStyle(ChatFormatting.RED));
                                                        return 0;
                                                    }
                                                    return edit(ctx, r -> r.removeTeleportSpawn(spawn), "Точка телепортации " + spawn + " удалена");
                                                })))));
    }

    private static int create(CommandContext<CommandSourceStack> ctx) {
        String name = StringArgumentType.getString(ctx, "name");
        String typeName = StringArgumentType.getString(ctx, "type");
        // A null type from fromString is reported together with the accepted type names.
        RegionType type = RegionType.fromString(typeName);
        if (type == null) {
            ctx.getSource().sendFailure(Component.literal("Неизвестный тип региона: " + typeName + " (capture|safe|base|mine)").withStyle(ChatFormatting.RED));
            return 0;
        }
        // encapsulatingFullBlocks spans both corner blocks whole, in either order, e.g. corners
        // 0,0,0 and 2,1,2 give a box from 0 to 3, 0 to 2 and 0 to 3.
        AABB bounds = AABB.encapsulatingFullBlocks(BlockPosArgument.getBlockPos(ctx, "from"), BlockPosArgument.getBlockPos(ctx, "to"));
        RegionManager manager = get(ctx.getSource().getLevel());
        Region region = manager.regions.get(name);
        // An existing name keeps its Region object, and only its bounds and type are set.
        if (region != null) {
            region.setBounds(bounds);
            region.setType(type);
        } else {
            manager.regions.put(name, new Region(name, bounds, type));
        }
        manager.changed();
        // The true flag also sends the message to other operators; the text says whether the
        // region was new or updated.
        ctx.getSource().sendSuccess(() -> Component.literal((region != null ? "Регион обновлён: " : "Регион создан: ") + name).withStyle(ChatFormatting.GREEN), true);
        return 1;
    }

    private static int setOwner(CommandContext<CommandSourceStack> ctx, String team) {
        // A null team clears the owner, and the message then shows no owner.
        return edit(ctx, r -> r.setOwnerTeam(team), "Владелец региона " + StringArgumentType.getString(ctx, "name") + ": " + (team != null ? team : "нет"));
    }

    /**
     * Shared path for region subcommands: look up by the name argument, run the action, then call
     * changed to save and broadcast.
     */
    private static int edit(CommandContext<CommandSourceStack> ctx, Consumer<Region> action, String message) {
        String name = StringArgumentType.getString(ctx, "name");
        RegionManager manager = get(ctx.getSource().getLevel());
        Region region = manager.getRegion(name);
        if (region == null) {
            ctx.getSource().sendFailure(Component.literal("Регион " + name + " не найден!").withStyle(ChatFormatting.RED));
            return 0;
        }
        // The action runs only on a found region, so the lambdas never see null.
        action.accept(region);
        manager.changed();
        ctx.getSource().sendSuccess(() -> Component.literal(message).withStyle(ChatFormatting.GREEN), true);
        return 1;
    }
}
