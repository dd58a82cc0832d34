/*
 * Names the four kinds of region and gives each a display label.
 */
package fun.velrivio.ciricbattle.common.region;

public enum RegionType {
    CAPTURE, SAFE, BASE, MINE;

    public String getDisplayName() {
        return switch (this) {
            case CAPTURE -> "Территория";
            case SAFE -> "Безопасная зона";
            case BASE -> "База";
            case MINE -> "Шахта";
        };
    }

    /**
     * Matches constant names ignoring case, so "Capture" gives CAPTURE. Null or any other text
     * gives null instead of valueOf's exception.
     */
    public static RegionType fromString(String name) {
        if (name == null) return null;
        if (name.equalsIgnoreCase("capture")) return CAPTURE;
        if (name.equalsIgnoreCase("safe")) return SAFE;
        if (name.equalsIgnoreCase("base")) return BASE;
        if (name.equalsIgnoreCase("mine")) return MINE;
        return null;
    }
}
