// Stand-in of the host (Minecraft 1.21.1): not the real code; written for CiricBattle from its call sites.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.enchantment.Enchantment;

public interface RegistryAccess extends HolderLookup.Provider {
    /**
     * Stand-in: the enchantment registry (a data-driven registry in the game); Enchantments registers its
     * entries here, and BuiltInRegistries.REGISTRY lists it so that lookup(Registries.ENCHANTMENT) finds it.
     */
    Registry<Enchantment> ENCHANTMENT_STANDIN = new MappedRegistry<>(Registries.ENCHANTMENT);

    /** Stand-in: the one registry access of this game (what Entity/Level.registryAccess() return). */
    RegistryAccess BUILTIN = new RegistryAccess() {
        @SuppressWarnings("unchecked")
        @Override public <T> Optional<HolderLookup.RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> key) {
            return Optional.ofNullable((HolderLookup.RegistryLookup<T>) BuiltInRegistries.REGISTRY.get(key.location()));
        }
    };
}
