// Stand-in of the host (TaCZ): not the real code; written for CiricBattle from its call sites.
package com.tacz.guns.api.modifier;

/** One attachment modifier read from the index: a Modifier, or a fastutil Pair of them (recoil) or of a Modifier and a flag (silence). */
public class JsonProperty<T> {
    private final T value;

    public JsonProperty(T value) { this.value = value; }

    public T getValue() { return value; }
}
