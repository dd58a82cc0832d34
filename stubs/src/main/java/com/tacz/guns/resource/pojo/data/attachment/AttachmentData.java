// Stand-in of the host (TaCZ): not the real code; written for CiricBattle from its call sites.
package com.tacz.guns.resource.pojo.data.attachment;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.tacz.guns.api.modifier.JsonProperty;
import it.unimi.dsi.fastutil.Pair;

import java.util.LinkedHashMap;
import java.util.Map;

public class AttachmentData {
    private static final Gson GSON = new Gson();

    @SerializedName("weight")
    private float weight;
    @SerializedName("extended_mag_level")
    private int extendedMagLevel;
    @SerializedName("modifiers")
    private JsonObject modifiers = new JsonObject();
    private transient Map<String, JsonProperty<?>> modifier;

    public float getWeight() { return weight; }

    public int getExtendedMagLevel() { return extendedMagLevel; }

    /** recoil: Pair(pitch, yaw) of Modifiers; silence: Pair(distance Modifier, use silence sound); any other key: a Modifier. */
    public Map<String, JsonProperty<?>> getModifier() {
        if (modifier == null) {
            modifier = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : modifiers.entrySet()) {
                JsonObject json = entry.getValue().getAsJsonObject();
                modifier.put(entry.getKey(), new JsonProperty<>(switch (entry.getKey()) {
                    case "recoil" -> Pair.of(modifier(json.get("pitch")), modifier(json.get("yaw")));
                    case "silence" -> Pair.of(modifier(json.get("distance")), json.has("use_silence_sound") && json.get("use_silence_sound").getAsBoolean());
                    default -> modifier(json);
                }));
            }
        }
        return modifier;
    }

    private static Modifier modifier(JsonElement json) {
        return json == null ? new Modifier() : GSON.fromJson(json, Modifier.class);
    }
}
