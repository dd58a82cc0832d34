// Stand-in of the host (Minecraft 1.21.1): not the real code; written for CiricBattle from its call sites.
package net.minecraft.core;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    boolean is(TagKey<T> tag);

    /** A registered value with its key and the tags it is in. */
    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;
        private final Set<TagKey<T>> tags = new HashSet<>();

        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() { return key; }

        /**
         * A null value passes through here; Minecraft throws for an unbound holder.
         */
        @Override public T value() { return value; }

        @Override public boolean is(TagKey<T> tag) { return tags.contains(tag); }

        /** Stand-in: puts this entry in a tag (the game reads tags from data packs). */
        public void bindTag(TagKey<T> tag) { tags.add(tag); }

        @Override public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
