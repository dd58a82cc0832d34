/*
 * An 18-slot item store backed by a SimpleContainer and saved to NBT. Out-of-range slots read as
 * ItemStack.EMPTY and writes to them are ignored. copyFrom clears this chest and then copies
 * stacks slot by slot up to the smaller of the two sizes. getContainer exposes the backing
 * container, so changes made through it show up in getItem and in saved data.
 */
package fun.velrivio.ciricbattle.common.capability;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.util.INBTSerializable;

public interface IVirtualChest extends INBTSerializable<CompoundTag> {
    int getSize();
    ItemStack getItem(int slot);
    void setItem(int slot, ItemStack stack);
    void clear();
    void copyFrom(IVirtualChest other);
    SimpleContainer getContainer();

    class Implementation implements IVirtualChest {
        /**
         * Fixes the slot count for the container, the range checks and the NBT list, which all
         * rely on it.
         */
        private static final int CHEST_SIZE = 18;
        private final SimpleContainer container = new SimpleContainer(CHEST_SIZE);

        @Override
        public int getSize() {
            return CHEST_SIZE;
        }

        @Override
        public ItemStack getItem(int slot) {
            // Bounds check keeps the container from throwing on an invalid index.
            return (slot >= 0 && slot < CHEST_SIZE) ? container.getItem(slot) : ItemStack.EMPTY;
        }

        @Override
        public void setItem(int slot, ItemStack stack) {
            if (slot >= 0 && slot < CHEST_SIZE) {
                container.setItem(slot, stack);
            }
        }

        @Override
        public void clear() {
            for (int i = 0; i < CHEST_SIZE; i++) {
                container.setItem(i, ItemStack.EMPTY);
            }
        }

        @Override
        public void copyFrom(IVirtualChest other) {
            // Clearing first means slots beyond the other chest's size end up empty: copying from
            // a 9-slot chest fills slots 0 to 8 and leaves 9 to 17 empty.
            clear();
            for (int i = 0; i < Math.min(getSize(), other.getSize()); i++) {
                // Each stack is copied so the two chests never share the same ItemStack instance.
                setItem(i, other.getItem(i).copy());
            }
        }

        @Override
        public SimpleContainer getContainer() {
            return container;
        }

        @Override
        public CompoundTag serializeNBT(HolderLookup.Provider provider) {
            CompoundTag tag = new CompoundTag();
            // The list is sized to the chest so ContainerHelper saves each stack under its own
            // slot index.
            NonNullList<ItemStack> list = NonNullList.withSize(CHEST_SIZE, ItemStack.EMPTY);
            for (int i = 0; i < CHEST_SIZE; i++) {
                list.set(i, container.getItem(i));
            }
            ContainerHelper.saveAllItems(tag, list, provider);
            return tag;
        }

        @Override
        public void deserializeNBT(HolderLookup.Provider provider, CompoundTag nbt) {
            // The list starts all empty, so any slot missing from the tag is written back as empty
            // and clears what was there.
            NonNullList<ItemStack> list = NonNullList.withSize(CHEST_SIZE, ItemStack.EMPTY);
            ContainerHelper.loadAllItems(nbt, list, provider);
            for (int i = 0; i < list.size() && i < CHEST_SIZE; i++) {
                container.setItem(i, list.get(i));
            }
        }
    }
}
