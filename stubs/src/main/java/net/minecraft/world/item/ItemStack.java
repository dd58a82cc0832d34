// Stand-in of the host (Minecraft 1.21.1): not the real code; written for CiricBattle from its call sites.
package net.minecraft.world.item;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.ItemLike;

/** A stack: an item, a count, its data components (custom data) and its enchantments. */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Void) null);

    private static final String ENCHANTMENTS = "minecraft:enchantments";
    private static final String CUSTOM_NAME = "minecraft:custom_name";

    /** The components that cross the network and saves, by their id in the game. */
    private static final Map<String, DataComponentType<CustomData>> NBT_COMPONENTS = new LinkedHashMap<>();
    static {
        NBT_COMPONENTS.put("minecraft:custom_data", DataComponents.CUSTOM_DATA);
        NBT_COMPONENTS.put("minecraft:block_entity_data", DataComponents.BLOCK_ENTITY_DATA);
    }

    /**
     * The wire format belongs to this stub (an int count, the item id, then the components as SNBT
     * text), not the game's, so only this encode and decode agree with each other.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = new StreamCodec<>() {
        @Override
        public void encode(RegistryFriendlyByteBuf buf, ItemStack stack) {
            if (stack.isEmpty()) {
                buf.writeInt(0);
                return;
            }
            buf.writeInt(stack.count);
            buf.writeResourceLocation(BuiltInRegistries.ITEM.getKey(stack.item));
            buf.writeUtf(stack.componentsTag().toString(), Integer.MAX_VALUE / 4);
        }

        @Override
        public ItemStack decode(RegistryFriendlyByteBuf buf) {
            int count = buf.readInt();
            if (count <= 0) return EMPTY;
            ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(buf.readResourceLocation()), count);
            try {
                stack.readComponents(TagParser.parseTag(buf.readUtf(Integer.MAX_VALUE / 4)));
            } catch (Exception e) {
                throw new IllegalStateException("bad item stack components", e);
            }
            return stack;
        }
    };

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();
    private final Map<Holder<Enchantment>, Integer> enchantments = new LinkedHashMap<>();

    private ItemStack(Void empty) {
        this.item = null;
    }

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != EMPTY) this.count = count;
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    public ItemStack split(int amount) {
        int n = Math.min(amount, getCount());
        ItemStack part = copyWithCount(n);
        shrink(n);
        return part;
    }

    public ItemStack copy() {
        return copyWithCount(count);
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        copy.enchantments.putAll(enchantments);
        return copy;
    }

    public int getMaxStackSize() {
        // Always the item's default here; the game reads the stack's own max-stack-size component,
        // which can differ from the item's.
        return getItem().getDefaultMaxStackSize();
    }

    public Component getHoverName() {
        Component name = get(DataComponents.CUSTOM_NAME);
        return name != null ? name : getItem().getName(this);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) {
        if (this == EMPTY) return null;
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T defaultValue) {
        T value = get(type);
        return value != null ? value : defaultValue;
    }

    public boolean is(TagKey<Item> tag) {
        return Item.isInTag(getItem(), tag);
    }

    public void enchant(Holder<Enchantment> enchantment, int level) {
        if (this != EMPTY) enchantments.merge(enchantment, level, Math::max);
    }

    /** Stand-in: the enchantments on the stack and their levels (the real stack keeps them in a component). */
    public Map<Holder<Enchantment>, Integer> getEnchantments() {
        return Collections.unmodifiableMap(enchantments);
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (a.getItem() != b.getItem()) return false;
        if (a.isEmpty() && b.isEmpty()) return true;
        return a.components.equals(b.components) && a.enchantments.equals(b.enchantments);
    }

    public CompoundTag save(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        // An empty stack is written here as air with count 0, whereas the game throws when asked
        // to save an empty stack.
        tag.putString("id", BuiltInRegistries.ITEM.getKey(getItem()).toString());
        tag.putInt("count", getCount());
        CompoundTag comps = componentsTag();
        if (!comps.isEmpty()) tag.put("components", comps);
        return tag;
    }

    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) {
        if (!(tag instanceof CompoundTag c) || !c.contains("id")) return Optional.empty();
        ResourceLocation id = ResourceLocation.tryParse(c.getString("id"));
        if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) return Optional.empty();
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(id), c.contains("count") ? c.getInt("count") : 1);
        if (c.contains("components")) stack.readComponents(c.getCompound("components"));
        return stack.isEmpty() ? Optional.empty() : Optional.of(stack);
    }

    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        return tag.isEmpty() ? EMPTY : parse(registries, tag).orElse(EMPTY);
    }

    /** The components as a tag keyed by component id, as the game saves them. */
    private CompoundTag componentsTag() {
        CompoundTag tag = new CompoundTag();
        NBT_COMPONENTS.forEach((id, type) -> {
            CustomData data = get(type);
            if (data != null) tag.put(id, data.copyTag());
        });
        Component name = get(DataComponents.CUSTOM_NAME);
        if (name != null) tag.putString(CUSTOM_NAME, name.getString()); // its text: the stand-in has one language
        if (!enchantments.isEmpty()) {
            CompoundTag levels = new CompoundTag();
            enchantments.forEach((e, level) -> levels.putInt(e.value().id().toString(), level));
            CompoundTag ench = new CompoundTag();
            ench.put("levels", levels);
            tag.put(ENCHANTMENTS, ench);
        }
        return tag;
    }

    private void readComponents(CompoundTag tag) {
        NBT_COMPONENTS.forEach((id, type) -> {
            if (tag.contains(id)) set(type, CustomData.of(tag.getCompound(id)));
        });
        if (tag.contains(CUSTOM_NAME)) set(DataComponents.CUSTOM_NAME, Component.literal(tag.getString(CUSTOM_NAME)));
        CompoundTag levels = tag.getCompound(ENCHANTMENTS).getCompound("levels");
        for (String id : levels.getAllKeys()) {
            ResourceLocation loc = ResourceLocation.tryParse(id);
            if (loc == null) continue;
            RegistryAccess.ENCHANTMENT_STANDIN.get(ResourceKey.create(Registries.ENCHANTMENT, loc))
                    .ifPresent(e -> enchant(e, levels.getInt(id)));
        }
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
