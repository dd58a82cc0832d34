// Stand-in of the host (Minecraft 1.21.1): not the real code; written for CiricBattle from its call sites.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Entries by id, in insertion order (see MappedRegistry). */
public interface Registry<T> extends HolderLookup.RegistryLookup<T>, Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    /** The id of value, or null when it is not registered. */
    ResourceLocation getKey(T value);

    /** The value with that id, or null. */
    T get(ResourceLocation id);

    boolean containsKey(ResourceLocation id);

    /** Stand-in: adds value under id and returns it. */
    <V extends T> V register(ResourceLocation id, V value);

    /** The holder of a registered value (an unbound one for an unknown value). */
    Holder.Reference<T> wrapAsHolder(T value);

    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceLocation id, T value) {
        return registry.wrapAsHolder(registry.register(id, value));
    }
}
