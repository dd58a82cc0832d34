/*
 * Holds one item container per player UUID as world saved data, sized in rows of nine slots.
 * getOrCreateChest grows containers on demand and never shrinks them. Each container put in the
 * map gets a listener that marks the data dirty on any content change, so edits made through the
 * container are saved without callers calling setDirty. save writes rows and items under each UUID
 * string and load rebuilds the same map.
 */
package fun.velrivio.ciricbattle.server;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;

public class VirtualChestData extends SavedData {
    private final Map<UUID, SimpleContainer> chests = new HashMap<>();

    public static VirtualChestData get(ServerLevel level) {
        return level.getServer().overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(VirtualChestData::new, VirtualChestData::load, null), "ciricbattle_virtual_chests");
    }

    public SimpleContainer getOrCreateChest(UUID player, int maxRows) {
        SimpleContainer old = chests.get(player);
        // A chest at least as big as requested is reused as it is, e.g. 4 stored rows with maxRows
        // 2 returns the existing 36-slot chest.
        if (old != null && old.getContainerSize() >= maxRows * 9) return old;
        // Growing replaces the container: with 2 stored rows and maxRows 4, a 36-slot chest is
        // made and slots 0 to 17 are copied, leaving 18 to 35 empty.
        SimpleContainer chest = new SimpleContainer(maxRows * 9);
        if (old != null) {
            for (int i = 0; i < old.getContainerSize(); i++) chest.setItem(i, old.getItem(i));
        }
        // The replacement must be tracked before it is handed out, or later item changes in it
        // would not mark the data dirty.
        chests.put(player, track(chest));
        setDirty();
        return chest;
    }

    public int getChestRows(UUID player) {
        SimpleContainer chest = chests.get(player);
        // A player with no chest reports 2 rows.
        return chest != null ? chest.getContainerSize() / 9 : 2;
    }

    public SimpleContainer getChest(UUID player) {
        return chests.get(player);
    }

    private SimpleContainer track(SimpleContainer chest) {
        chest.addListener(c -> setDirty());
        return chest;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        chests.forEach((id, chest) -> {
            CompoundTag entry = new CompoundTag();
            // Every container created here has a multiple of nine slots, so dividing back gives
            // the row count that load uses to rebuild the size.
            entry.putInt("Rows", chest.getContainerSize() / 9);
            NonNullList<ItemStack> items = NonNullList.withSize(chest.getContainerSize(), ItemStack.EMPTY);
            for (int i = 0; i < items.size(); i++) items.set(i, chest.getItem(i));
            ContainerHelper.saveAllItems(entry, items, provider);
            tag.put(id.toString(), entry);
        });
        return tag;
    }

    private static VirtualChestData load(CompoundTag tag, HolderLookup.Provider provider) {
        VirtualChestData data = new VirtualChestData();
        for (String key : tag.getAllKeys()) {
            CompoundTag entry = tag.getCompound(key);
            // Each top-level key is a player UUID string as written by save.
            SimpleContainer chest = new SimpleContainer(entry.getInt("Rows") * 9);
            NonNullList<ItemStack> items = NonNullList.withSize(chest.getContainerSize(), ItemStack.EMPTY);
            ContainerHelper.loadAllItems(entry, items, provider);
            for (int i = 0; i < items.size(); i++) chest.setItem(i, items.get(i));
            // Loaded chests are tracked too, so changes after a reload still mark the data dirty.
            data.chests.put(UUID.fromString(key), data.track(chest));
        }
        return data;
    }
}
