package fun.velrivio.ciricbattle.client;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import fun.velrivio.ciricbattle.common.tacz.TACZHelper;

import java.io.File;
import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.FMLPaths;

/**
 * Client-side module catalogue. Every public access to the shared list holds the class lock.
 */
public class ClientModuleData {

    public static class ModuleEntry {
        public final String attachmentId;
        public final int tier;
        public final int price;
        public final String nbt;
        public final boolean locked;

        public ModuleEntry(String attachmentId, int tier, int price, String nbt, boolean locked) {
            this.attachmentId = attachmentId;
            this.tier = tier;
            this.price = price;
            this.nbt = nbt;
            this.locked = locked;
        }
    }

    private static final List<ModuleEntry> modules = new ArrayList<>();

    public static Runnable onDataUpdate;

    /**
     * A null list leaves the catalogue empty. The callback runs on the caller's thread while the
     * lock is held. Its errors are swallowed, so a failing listener cannot stop the update.
     */
    public static synchronized void setModules(List<ModuleEntry> newModules) {
        modules.clear();
        if (newModules != null) {
            modules.addAll(newModules);
        }
        if (onDataUpdate != null) {
            try { onDataUpdate.run(); } catch (Throwable ignored) {}
        }
    }

    /**
     * The fallback is read only while the list is empty, so data set later through setModules
     * replaces it. If the files yield nothing, they are read again on every call. Callers always
     * get a copy.
     */
    public static synchronized List<ModuleEntry> getModules() {
        // If modules are empty try to load a client fallback from the config files
        if (modules.isEmpty()) {
            loadFallbackModules();
        }
        return new ArrayList<>(modules);
    }

    private static void loadFallbackModules() {
        try {
            // The relative path is tried first, against the working directory. The loader's config
            // directory is tried only if that file is absent.
            File file = new File("config/battlecraft/battlecraft_modules.json");
            if (!file.exists()) {
                try { file = FMLPaths.CONFIGDIR.get().resolve("battlecraft/battlecraft_modules.json").toFile(); } catch (Throwable ignored) {}
            }
            if (file != null && file.exists()) {
                Gson gson = new Gson();
                try (FileReader reader = new FileReader(file, StandardCharsets.UTF_8)) {
                    JsonObject obj = gson.fromJson(reader, JsonObject.class);
                    if (obj != null && obj.has("modules")) {
                        JsonArray arr = obj.getAsJsonArray("modules");
                        for (JsonElement el : arr) {
                            // Each entry is guarded on its own, so a malformed record is skipped
                            // and the rest still load. Fallback entries are never locked.
                            try {
                                JsonObject m = el.getAsJsonObject();
                                String attId = m.get("attachmentId").getAsString();
                                int tier = m.get("tier").getAsInt();
                                int price = m.get("price").getAsInt();
                                String nbt = m.has("nbt") && !m.get("nbt").isJsonNull() ? m.get("nbt").getAsString() : null;
                                modules.add(new ModuleEntry(attId, tier, price, nbt, false));
                            } catch (RuntimeException ignored) {} // Неверная запись пропускается, остальные загружаются
                        }
                    }
                }
            }
        } catch (Throwable ignored) {}

        // Also attempt to load module entries from battlecraft_shop.json categories (attachment entries)
        try {
            // Unlike the modules file, one malformed category or item here stops reading the rest
            // of this file. Entries already added stay.
            File shopFile = new File("config/battlecraft/battlecraft_shop.json");
            if (!shopFile.exists()) {
                try { shopFile = FMLPaths.CONFIGDIR.get().resolve("battlecraft/battlecraft_shop.json").toFile(); } catch (Throwable ignored) {}
            }
            if (shopFile == null || !shopFile.exists()) return;
            Gson gson = new Gson();
            try (FileReader reader = new FileReader(shopFile, StandardCharsets.UTF_8)) {
                JsonObject obj = gson.fromJson(reader, JsonObject.class);
                if (obj == null || !obj.has("categories")) return;
                JsonArray cats = obj.getAsJsonArray("categories");
                for (JsonElement catEl : cats) {
                    JsonObject cat = catEl.getAsJsonObject();
                    int catTier = cat.get("tier").getAsInt();
                    if (cat.has("items")) {
                        JsonArray items = cat.getAsJsonArray("items");
                        for (JsonElement itemEl : items) {
                            JsonObject item = itemEl.getAsJsonObject();
                            String itemId = item.get("itemId").getAsString();
                            if ("tacz:attachment".equals(itemId)) {
                                String nbt = item.has("nbt") && !item.get("nbt").isJsonNull() ? item.get("nbt").getAsString() : null;
                                // Attachment id is read from the item's NBT.
                                ResourceLocation attId = TACZHelper.getAttachmentId(null, nbt);
                                // Entries are deduplicated by tier and attachment id together, so
                                // one attachment may appear under several tiers. An entry from the
                                // modules file wins over a shop entry with the same tier and id.
                                if (attId != null) {
                                    boolean exists = false;
                                    for (ModuleEntry existing : modules) {
                                        if (existing.tier == catTier && existing.attachmentId.equals(attId.toString())) {
                                            exists = true;
                                            break;
                                        }
                                    }
                                    if (!exists) {
                                        // Price is read only for new entries, so a duplicate
                                        // without a price does not abort loading.
                                        int price = item.get("price").getAsInt();
                                        modules.add(new ModuleEntry(attId.toString(), catTier, price, nbt, false));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable ignored) {}
    }

    /**
     * The bound is inclusive: maxTier 2 keeps tier 2 and every lower tier. This does not trigger
     * the fallback, so it returns nothing until getModules or setModules has filled the list.
     */
    public static synchronized List<ModuleEntry> getModulesUpToTier(int maxTier) {
        List<ModuleEntry> result = new ArrayList<>();
        for (ModuleEntry e : modules) {
            if (e.tier <= maxTier) result.add(e);
        }
        return result;
    }
}
