package fun.velrivio.ciricbattle.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mojang.logging.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.neoforged.fml.loading.FMLPaths;

import org.slf4j.Logger;

public class ModuleConfig {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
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

    public static ModuleConfig get() {
        if (INSTANCE == null) {
            load();
        }
        return INSTANCE;
    }

    public static void load() {
        if (!CONFIG_FILE.exists()) {
            INSTANCE = new ModuleConfig();
            INSTANCE.modules.add(new Entry("tacz:sight_rmr_dot", 1, 50, null, null));
            save();
            return;
        }
        try (Reader reader = Files.newBufferedReader(CONFIG_FILE.toPath(), StandardCharsets.UTF_8)) {
            INSTANCE = GSON.fromJson(reader, ModuleConfig.class);
        } catch (IOException e) {
            LOGGER.error("Failed to read {}", CONFIG_FILE, e);
        }
        if (INSTANCE == null) {
            INSTANCE = new ModuleConfig();
        }
    }

    public static void save() {
        if (!CONFIG_FILE.getParentFile().exists()) {
            CONFIG_FILE.getParentFile().mkdirs();
        }
        try (Writer writer = Files.newBufferedWriter(CONFIG_FILE.toPath(), StandardCharsets.UTF_8)) {
            GSON.toJson(INSTANCE, writer);
        } catch (IOException e) {
            LOGGER.error("Failed to write {}", CONFIG_FILE, e);
        }
    }

    public Entry findModule(String attachmentId, int tier) {
        for (Entry e : modules) {
            if (e.tier == tier && attachmentId.equals(e.attachmentId)) return e;
        }
        return null;
    }
}
