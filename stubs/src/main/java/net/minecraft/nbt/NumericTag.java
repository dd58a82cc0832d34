// Stand-in of the host (Minecraft 1.21.1): not the real code; written for CiricBattle from its call sites.
package net.minecraft.nbt;

/** One class for the game's ByteTag, ShortTag, IntTag, LongTag, FloatTag and DoubleTag: a number and its tag type. */
public final class NumericTag implements Tag {
    private final byte id;
    private final Number value;

    private NumericTag(byte id, Number value) {
        this.id = id;
        this.value = value;
    }

    /** The number converted to the given tag type (TAG_BYTE .. TAG_DOUBLE). */
    public static NumericTag of(int id, Number n) {
        Number v = switch (id) {
            case TAG_BYTE -> n.byteValue();
            case TAG_SHORT -> n.shortValue();
            case TAG_INT -> n.intValue();
            case TAG_LONG -> n.longValue();
            case TAG_FLOAT -> n.floatValue();
            case TAG_DOUBLE -> n.doubleValue();
            default -> throw new IllegalArgumentException("Not a numeric tag type: " + id);
        };
        return new NumericTag((byte) id, v);
    }

    public Number getAsNumber() { return value; }

    @Override public byte getId() { return id; }

    @Override public NumericTag copy() { return this; }

    @Override public String toString() {
        return value + switch (id) {
            case TAG_BYTE -> "b";
            case TAG_SHORT -> "s";
            case TAG_LONG -> "L";
            case TAG_FLOAT -> "f";
            case TAG_DOUBLE -> "d";
            default -> "";
        };
    }

    @Override public boolean equals(Object o) {
        // Uses Float/Double.equals, so NaN tags are equal and 0.0 differs from -0.0; Minecraft
        // compares with ==.
        return o instanceof NumericTag t && t.id == id && t.value.equals(value);
    }

    @Override public int hashCode() { return 31 * id + value.hashCode(); }
}
