/*
 * Lists the contract categories, each with a display label and a colour prefix; both vehicle types
 * share one label and differ only by colour.
 */
package fun.velrivio.ciricbattle.common.contract;

public enum ContractType {
    /**
     * Contract stores these constants by name in NBT and by ordinal on the network.
     */
    DESTROY_SPECIFIC_VEHICLE("ТЕХНИКА", "§c"), // Red
    DESTROY_ANY_VEHICLE("ТЕХНИКА", "§6"),     // Gold/Orange for All Vehicles
    CAPTURE_POINT("ЗАХВАТ", "§9"),        // Blue
    KILL_PLAYERS("ПЕХОТА", "§e"),         // Yellow
    DEFEND_POINT("ОБОРОНА", "§a");        // Green

    private final String displayName;
    private final String colorCode;

    ContractType(String displayName, String colorCode) {
        this.displayName = displayName;
        this.colorCode = colorCode;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getColorCode() {
        return colorCode;
    }
}
