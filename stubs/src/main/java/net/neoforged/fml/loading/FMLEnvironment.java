// Stand-in of the host (NeoForge 21.1): not the real code; written for CiricBattle from its call sites.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

/**
 * The dist field is mutable here; in FML it is final and set by the loader.
 */
public class FMLEnvironment {
    /** CLIENT for single player (the default), DEDICATED_SERVER for a dedicated server; the launcher sets it. */
    public static Dist dist = Dist.CLIENT;
}
