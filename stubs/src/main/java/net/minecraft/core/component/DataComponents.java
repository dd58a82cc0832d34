// Stand-in of the host (Minecraft 1.21.1): not the real code; written for CiricBattle from its call sites.
package net.minecraft.core.component;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.component.CustomData;

public final class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA = named("minecraft:custom_data");
    public static final DataComponentType<CustomData> BLOCK_ENTITY_DATA = named("minecraft:block_entity_data");
    public static final DataComponentType<Component> CUSTOM_NAME = named("minecraft:custom_name");

    private static <T> DataComponentType<T> named(String id) {
        return new DataComponentType<T>() {
            @Override public String toString() { return id; }
        };
    }
}
