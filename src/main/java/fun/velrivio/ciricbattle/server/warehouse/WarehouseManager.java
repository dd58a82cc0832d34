/*
 * Keeps a stock of items per team in the overworld's saved data ("ciricbattle_warehouse") and lets
 * players fill it and take from it. The /warehouse add <team> command moves the whole main-hand
 * stack into the team's list, merging it into an entry with the same item and components, and
 * takeItem hands out part of an entry. VIEWERS remembers which team each player last opened, and
 * after each change resync sends a fresh list of that team to every online viewer of it. Each sync
 * packet carries copied stacks, never the stored ones.
 */
package fun.velrivio.ciricbattle.server.warehouse;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import fun.velrivio.ciricbattle.common.warehouse.WarehouseCategory;
import fun.velrivio.ciricbattle.common.warehouse.WarehouseItem;
import fun.velrivio.ciricbattle.network.PacketHandler;
import fun.velrivio.ciricbattle.network.PacketSyncWarehouse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.TeamArgument;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;

public class WarehouseManager {
    /**
     * Filled by open. Nothing in this file removes an entry, so resync checks that the viewer is
     * online and that their last opened team is the changed one.
     */
    private static final Map<UUID, String> VIEWERS = new HashMap<>();

    public static String getActiveViewerTeam(UUID playerId) {
        return VIEWERS.get(playerId);
    }

    public static void open(ServerPlayer p, String team) {
        VIEWERS.put(p.getUUID(), team);
        PacketHandler.sendToPlayer(new PacketSyncWarehouse(team, copy(store(p.getServer()).items(team)), true), p);
    }

    /**
     * If the entry id is no longer in the list, for example after another player took the last of
     * it, the player only gets a fresh list.
     */
    public static void takeItem(ServerPlayer p, String team, UUID entryId, int amount) {
        Store store = store(p.getServer());
        List<WarehouseItem> items = store.items(team);
        WarehouseItem entry = items.stream().filter(i -> i.getId().equals(entryId)).findFirst().orElse(null);
        if (entry == null) {
            PacketHandler.sendToPlayer(new PacketSyncWarehouse(team, copy(items), false), p);
            return;
        }
        // Keeps the amount within 1..count: asking for 0 gives 1, and asking for 500 from an entry
        // of 40 gives 40.
        int n = Math.clamp(amount, 1, entry.getCount());
        ItemStack proto = entry.getStack();
        String name = proto.getHoverName().getString();
        // Hands the items out in stacks of the item's max size, so 100 of a 64-stack item gives 64
        // and then 36. Whatever does not fit into the inventory is dropped by the player.
        for (int left = n; left > 0; left -= proto.getMaxStackSize()) {
            ItemStack give = proto.copyWithCount(Math.min(left, proto.getMaxStackSize()));
            if (!p.getInventory().add(give)) p.drop(give, false);
        }
        entry.setCount(entry.getCount() - n);
        // Removing an emptied entry means every id left in the list still has stock.
        if (entry.getCount() <= 0) items.remove(entry);
        store.setDirty();
        p.sendSystemMessage(Component.literal("Вы взяли со склада: " + name + " x" + n).withStyle(ChatFormatting.GREEN));
        resync(p.getServer(), team);
    }

    public static LiteralArgumentBuilder<CommandSourceStack> command() {
        return Commands.literal("warehouse").then(Commands.literal("add")
                .then(Commands.argument("team", TeamArgument.team())
                        .executes(ctx -> add(ctx.getSource(), TeamArgument.getTeam(ctx, "team").getName()))));
    }

    private static int add(CommandSourceStack source, String team) throws CommandSyntaxException {
        ServerPlayer p = source.getPlayerOrException();
        ItemStack hand = p.getMainHandItem();
        if (hand.isEmpty()) {
            source.sendFailure(Component.literal("Возьмите предмет в основную руку!").withStyle(ChatFormatting.RED));
            return 0;
        }
        Store store = store(p.getServer());
        List<WarehouseItem> items = store.items(team);
        // Merging needs the same item and the same components. Counts are added with no cap, since
        // a stored count is not limited to one stack.
        WarehouseItem same = items.stream().filter(i -> ItemStack.isSameItemSameComponents(i.getStack(), hand)).findFirst().orElse(null);
        if (same != null) {
            same.setCount(same.getCount() + hand.getCount());
        } else {
            // A copy is stored, because the held stack is then taken out of the player's hand.
            items.add(new WarehouseItem(hand.copy()));
        }
        String text = "Добавлено на склад " + team + ": " + hand.getHoverName().getString() + " x" + hand.getCount();
        // The whole held stack goes into the warehouse, whatever its count.
        p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        store.setDirty();
        source.sendSuccess(() -> Component.literal(text).withStyle(ChatFormatting.GREEN), true);
        resync(p.getServer(), team);
        return 1;
    }

    private static void resync(MinecraftServer server, String team) {
        List<WarehouseItem> items = copy(store(server).items(team));
        VIEWERS.forEach((id, viewed) -> {
            ServerPlayer viewer = server.getPlayerList().getPlayer(id);
            if (viewer != null && viewed.equals(team)) {
                PacketHandler.sendToPlayer(new PacketSyncWarehouse(team, items, false), viewer);
            }
        });
    }

    private static List<WarehouseItem> copy(List<WarehouseItem> items) {
        return items.stream().map(i -> new WarehouseItem(i.getId(), i.getStack().copy(), i.getCategory())).toList();
    }

    private static Store store(MinecraftServer server) {
        return server.overworld().getDataStorage()
                .computeIfAbsent(new SavedData.Factory<>(Store::new, Store::load, null), "ciricbattle_warehouse");
    }

    private static class Store extends SavedData {
        private final Map<String, List<WarehouseItem>> teams = new HashMap<>();

        List<WarehouseItem> items(String team) {
            return teams.computeIfAbsent(team, k -> new ArrayList<>());
        }

        @Override
        public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
            teams.forEach((team, items) -> {
                ListTag list = new ListTag();
                for (WarehouseItem item : items) {
                    CompoundTag t = new CompoundTag();
                    t.putUUID("Id", item.getId());
                    // The stack is encoded with count 1 and the real count is stored as its own
                    // int, because a stored count can exceed what an encoded ItemStack holds.
                    t.put("Item", item.getStack().copyWithCount(1).save(provider));
                    t.putInt("Count", item.getCount());
                    t.putString("Category", item.getCategory().name());
                    list.add(t);
                }
                tag.put(team, list);
            });
            return tag;
        }

        static Store load(CompoundTag tag, HolderLookup.Provider provider) {
            Store store = new Store();
            for (String team : tag.getAllKeys()) {
                ListTag list = tag.getList(team, Tag.TAG_COMPOUND);
                for (int i = 0; i < list.size(); i++) {
                    CompoundTag t = list.getCompound(i);
                    ItemStack stack = ItemStack.parseOptional(provider, t.getCompound("Item"));
                    // parseOptional gives an empty stack when the item cannot be read, and that
                    // entry is skipped.
                    if (stack.isEmpty()) continue;
                    stack.setCount(t.getInt("Count"));
                    // valueOf throws IllegalArgumentException on a category name that the enum
                    // does not have.
                    store.items(team).add(new WarehouseItem(t.getUUID("Id"), stack, WarehouseCategory.valueOf(t.getString("Category"))));
                }
            }
            return store;
        }
    }
}
