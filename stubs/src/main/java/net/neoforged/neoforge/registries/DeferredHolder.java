// Stand-in of the host (NeoForge 21.1): not the real code; written for CiricBattle from its call sites.
package net.neoforged.neoforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

import java.util.function.Supplier;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceLocation id;
    private final Supplier<? extends T> factory;
    private T value;

    DeferredHolder(ResourceLocation id, Supplier<? extends T> factory) {
        this.id = id;
        this.factory = factory;
    }

    /** The created value; it is created on first use if the register has not done it yet. */
    @Override
    public T get() {
        if (value == null) value = factory.get();
        return value;
    }

    void create(Registry<R> registry) {
        T created = get();
        if (registry != null && !registry.containsKey(id)) registry.register(id, created);
    }
}
