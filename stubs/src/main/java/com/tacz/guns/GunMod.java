// Stand-in of the host (TaCZ): not the real code; written for CiricBattle from its call sites.
package com.tacz.guns;

import com.tacz.guns.client.gui.GunRefitScreen;
import com.tacz.guns.item.AmmoBoxItem;
import com.tacz.guns.item.AmmoItem;
import com.tacz.guns.item.AttachmentItem;
import com.tacz.guns.item.ModernKineticGunItem;
import com.tacz.guns.network.message.ServerMessageRefreshRefitScreen;
import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.network.PacketDistributor;

/** TaCZ's entry: registers its four items (and its refresh payload, which re-initialises an open refit screen) when TaCZ is loaded. */
public final class GunMod {
    public static Item MODERN_KINETIC_GUN, AMMO, ATTACHMENT;

    /** Stand-in: the launcher calls it when TaCZ is "loaded"; a second call does nothing. */
    public static synchronized void bootstrap() {
        if (MODERN_KINETIC_GUN != null) return;
        MODERN_KINETIC_GUN = register("modern_kinetic_gun", new ModernKineticGunItem());
        AMMO = register("ammo", new AmmoItem());
        ATTACHMENT = register("attachment", new AttachmentItem());
        register("ammo_box", new AmmoBoxItem());
        PacketDistributor.register(false, ServerMessageRefreshRefitScreen.TYPE, ServerMessageRefreshRefitScreen.STREAM_CODEC, (message, context) -> {
            if (Minecraft.getInstance().screen instanceof GunRefitScreen screen) screen.init();
        });
    }

    private static Item register(String path, Item item) {
        return BuiltInRegistries.ITEM.register(ResourceLocation.fromNamespaceAndPath("tacz", path), item);
    }

    /** Stand-in helper: a copy of the stack's custom data (empty when it has none). */
    public static CompoundTag tag(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        return data == null ? new CompoundTag() : data.copyTag();
    }

    /** Stand-in helper: replaces the stack's custom data. */
    public static void setTag(ItemStack stack, CompoundTag tag) {
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    /** Stand-in helper: the id stored under key in the stack's custom data, or fallback. */
    public static ResourceLocation id(ItemStack stack, String key, ResourceLocation fallback) {
        ResourceLocation id = ResourceLocation.tryParse(tag(stack).getString(key));
        return id == null || id.getPath().isEmpty() ? fallback : id;
    }
}
