// Stand-in of the host (Minecraft 1.21.1): not the real code; written for CiricBattle from its call sites.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** The enchantment keys the mod names; each is registered in the stand-in enchantment registry. */
public class Enchantments {
    public static final ResourceKey<Enchantment> BINDING_CURSE = register("binding_curse");

    private static ResourceKey<Enchantment> register(String path) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("minecraft", path);
        RegistryAccess.ENCHANTMENT_STANDIN.register(id, new Enchantment(id));
        return ResourceKey.create(Registries.ENCHANTMENT, id);
    }
}
