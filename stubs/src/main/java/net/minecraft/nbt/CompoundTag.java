// Stand-in of the host (Minecraft 1.21.1): not the real code; written for CiricBattle from its call sites.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** Named tags; getters answer 0, "", false or an empty tag when the key is absent or of another type, as in the game. */
public class CompoundTag implements Tag {
    /**
     * Keys keep the order in which they were put, so getAllKeys and toString list them in that
     * order, unlike the game, whose hash map gives no set order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public Tag put(String key, Tag value) { return tags.put(key, value); }

    public void putByte(String key, byte value) { put(key, NumericTag.of(TAG_BYTE, value)); }

    public void putBoolean(String key, boolean value) { putByte(key, (byte) (value ? 1 : 0)); }

    public void putInt(String key, int value) { put(key, NumericTag.of(TAG_INT, value)); }

    public void putLong(String key, long value) { put(key, NumericTag.of(TAG_LONG, value)); }

    public void putFloat(String key, float value) { put(key, NumericTag.of(TAG_FLOAT, value)); }

    public void putDouble(String key, double value) { put(key, NumericTag.of(TAG_DOUBLE, value)); }

    public void putString(String key, String value) { put(key, new StringTag(value)); }

    /** Kept as a list of four ints (an int array in the game). */
    public void putUUID(String key, UUID value) {
        ListTag ints = new ListTag();
        for (long half : new long[] {value.getMostSignificantBits(), value.getLeastSignificantBits()}) {
            ints.add(NumericTag.of(TAG_INT, (int) (half >> 32)));
            ints.add(NumericTag.of(TAG_INT, (int) half));
        }
        put(key, ints);
    }

    public boolean contains(String key) { return tags.containsKey(key); }

    private Number number(String key) {
        return tags.get(key) instanceof NumericTag n ? n.getAsNumber() : 0;
    }

    public byte getByte(String key) { return number(key).byteValue(); }

    public boolean getBoolean(String key) { return getByte(key) != 0; }

    public int getInt(String key) { return number(key).intValue(); }

    public long getLong(String key) { return number(key).longValue(); }

    public float getFloat(String key) { return number(key).floatValue(); }

    public double getDouble(String key) { return number(key).doubleValue(); }

    public UUID getUUID(String key) {
        ListTag ints = getList(key, TAG_INT);
        if (ints.size() != 4) throw new IllegalArgumentException("Not a UUID: " + key);
        long[] v = new long[4];
        for (int i = 0; i < 4; i++) v[i] = ((NumericTag) ints.get(i)).getAsNumber().intValue() & 0xFFFFFFFFL;
        return new UUID(v[0] << 32 | v[1], v[2] << 32 | v[3]);
    }

    public String getString(String key) {
        return tags.get(key) instanceof StringTag s ? s.value() : "";
    }

    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public ListTag getList(String key, int elementType) {
        return tags.get(key) instanceof ListTag l && (l.isEmpty() || l.getElementType() == elementType) ? l : new ListTag();
    }

    public void remove(String key) { tags.remove(key); }

    public boolean isEmpty() { return tags.isEmpty(); }

    public Set<String> getAllKeys() { return tags.keySet(); }

    @Override public byte getId() { return TAG_COMPOUND; }

    @Override public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.put(k, v.copy()));
        return copy;
    }

    @Override public String toString() {
        StringBuilder sb = new StringBuilder("{");
        tags.forEach((k, v) -> sb.append(sb.length() > 1 ? "," : "")
                .append(k.matches("[A-Za-z0-9._+-]+") ? k : StringTag.quoteAndEscape(k)).append(':').append(v));
        return sb.append('}').toString();
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }

    @Override public int hashCode() { return tags.hashCode(); }
}
