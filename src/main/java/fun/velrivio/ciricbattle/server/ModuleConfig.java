/*
 * Holds the purchasable weapon-module list as a lazily created singleton read from
 * battlecraft/battlecraft_modules.json in the config directory. load passes ShopConfig.read a
 * supplier that builds a one-entry default; if read still returns null, an empty config is used.
 * save writes the current instance back through ShopConfig.write, so it should follow get or load.
 * findModule looks up an entry by attachment id and tier.
 */
package fun.velrivio.ciricbattle.server;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.neoforged.fml.loading.FMLPaths;

public class ModuleConfig {
    private static final File CONFIG_FILE = FMLPaths.CONFIGDIR.get().resolve("battlecraft/battlecraft_modules.json").toFile();

    private static ModuleConfig INSTANCE;

    public List<Entry> modules = new ArrayList<>();

    public static class Entry {
        public String attachmentId;
        public int tier;
        public int price;
        public String nbt;
        public String permission;

        public Entry() {}
        public Entry(String attachmentId, int tier, int price, String nbt, String permission) {
            this.attachmentId = attachmentId;
            this.tier = tier;
            this.price = price;
            this.nbt = nbt;
            this.permission = permission;
        }
    }

    /**
     * Loads only on first use; later calls return the same instance until load is called again.
     */
    public static ModuleConfig get() {
        if (INSTANCE == null) {
            load();
        }
        return INSTANCE;
    }

    public static void load() {
        // The supplier builds a config with a single tier-1 entry priced 50, with no nbt and no
        // permission.
        INSTANCE = ShopConfig.read(CONFIG_FILE, ModuleConfig.class, () -> {
            ModuleConfig config = new ModuleConfig();
            config.modules.add(new Entry("tacz:sight_rmr_dot", 1, 50, null, null));
            return config;
        });
        if (INSTANCE == null) {
            INSTANCE = new ModuleConfig();
        }
    }

    public static void save() {
        ShopConfig.write(CONFIG_FILE, INSTANCE);
    }

    /**
     * Linear scan that returns the first entry matching both tier and id, or null if none matches.
     * attachmentId must not be null, since equals is called on it; entries with a null id simply
     * never match.
     */
    public Entry findModule(String attachmentId, int tier) {
        for (Entry e : modules) {
            if (e.tier == tier && attachmentId.equals(e.attachmentId)) return e;
        }
        return null;
    }
}
