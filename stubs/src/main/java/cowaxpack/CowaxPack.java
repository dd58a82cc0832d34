// Stand-in of the host (cowaxpack): not the real code; written for CiricBattle from its call sites.
package cowaxpack;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/** cowaxpack's entry: registers its two items, the IFF marker and the parachute, as plain items. */
public final class CowaxPack {
    private static boolean started;

    /** Stand-in: the launcher calls it when cowaxpack is "loaded"; a second call does nothing. */
    public static synchronized void bootstrap() {
        if (started) return;
        started = true;
        for (String path : new String[] {"iff", "parachute"}) {
            BuiltInRegistries.ITEM.register(ResourceLocation.fromNamespaceAndPath("cowaxpack", path), new Item(new Item.Properties().stacksTo(1)));
        }
    }
}
