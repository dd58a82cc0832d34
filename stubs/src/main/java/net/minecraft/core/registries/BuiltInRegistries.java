// Stand-in of the host (Minecraft 1.21.1): not the real code; written for CiricBattle from its call sites.
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedMappedRegistry;
import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BuiltInRegistries {
    /** Every registry, by its id (the location of its key). */
    public static final Registry<Registry<?>> REGISTRY =
            new MappedRegistry<>(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("root")));
    public static final DefaultedRegistry<Item> ITEM = add(new DefaultedMappedRegistry<>("air", Registries.ITEM));
    public static final DefaultedRegistry<Block> BLOCK = add(new DefaultedMappedRegistry<>("air", Registries.BLOCK));
    public static final DefaultedRegistry<EntityType<?>> ENTITY_TYPE = add(new DefaultedMappedRegistry<>("pig", Registries.ENTITY_TYPE));
    public static final Registry<MobEffect> MOB_EFFECT = add(new MappedRegistry<>(Registries.MOB_EFFECT));
    public static final Registry<MenuType<?>> MENU = add(new MappedRegistry<>(Registries.MENU));

    static {
        // In the game, BuiltInRegistries.REGISTRY holds no enchantment registry, because
        // enchantments are loaded with the world's data, so looking one up by
        // Registries.ENCHANTMENT.location() gives null there but finds this registry here.
        add(RegistryAccess.ENCHANTMENT_STANDIN);
        add(new MappedRegistry<CreativeModeTab>(Registries.CREATIVE_MODE_TAB));
        Items.bootstrap();
        Blocks.bootstrap();
        EntityType.bootstrap();
    }

    private static <R extends Registry<?>> R add(R registry) {
        return REGISTRY.register(registry.key().location(), registry);
    }
}
