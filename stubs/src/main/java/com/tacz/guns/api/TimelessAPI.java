// Stand-in of the host (TaCZ): not the real code; written for CiricBattle from its call sites.
package com.tacz.guns.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.tacz.guns.client.resource.index.ClientAttachmentIndex;
import com.tacz.guns.resource.index.CommonAmmoIndex;
import com.tacz.guns.resource.index.CommonAttachmentIndex;
import com.tacz.guns.resource.index.CommonGunIndex;
import net.minecraft.resources.ResourceLocation;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/** The gun, attachment and ammo indexes of the small gun pack the stand-in ships (tacz/index.json). */
public final class TimelessAPI {
    private record Index(Map<ResourceLocation, CommonGunIndex> guns,
                         Map<ResourceLocation, CommonAttachmentIndex> attachments,
                         Map<ResourceLocation, CommonAmmoIndex> ammo) {}

    private static Index index;

    private static synchronized Index index() {
        if (index == null) {
            Gson gson = new GsonBuilder().registerTypeAdapter(ResourceLocation.class, (JsonDeserializer<ResourceLocation>)
                    (json, type, context) -> Optional.ofNullable(ResourceLocation.tryParse(json.getAsString()))
                            .orElseThrow(() -> new JsonParseException("Bad id " + json))).create();
            try (InputStream in = TimelessAPI.class.getResourceAsStream("/tacz/index.json");
                 Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                // Loaded once from a bundled resource and never reloaded, whereas TaCZ builds its
                // indexes from the installed gun packs and rebuilds them on reload.
                index = gson.fromJson(reader, new TypeToken<Index>() {}.getType());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return index;
    }

    public static Optional<CommonGunIndex> getCommonGunIndex(ResourceLocation gunId) {
        return Optional.ofNullable(index().guns().get(gunId));
    }

    public static Optional<CommonAttachmentIndex> getCommonAttachmentIndex(ResourceLocation attachmentId) {
        return Optional.ofNullable(index().attachments().get(attachmentId));
    }

    public static Optional<CommonAmmoIndex> getCommonAmmoIndex(ResourceLocation ammoId) {
        return Optional.ofNullable(index().ammo().get(ammoId));
    }

    public static Optional<ClientAttachmentIndex> getClientAttachmentIndex(ResourceLocation attachmentId) {
        // Builds a fresh ClientAttachmentIndex on each call, where TaCZ returns one it has already
        // loaded.
        return getCommonAttachmentIndex(attachmentId).map(ClientAttachmentIndex::new);
    }

    public static Set<Map.Entry<ResourceLocation, ClientAttachmentIndex>> getAllClientAttachmentIndex() {
        Map<ResourceLocation, ClientAttachmentIndex> all = new LinkedHashMap<>();
        index().attachments().forEach((id, common) -> all.put(id, new ClientAttachmentIndex(common)));
        return Collections.unmodifiableMap(all).entrySet();
    }
}
