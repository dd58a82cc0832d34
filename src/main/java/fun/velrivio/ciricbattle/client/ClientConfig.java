/*
 * Defines the client config spec, with one section for display and hint options and one section
 * for the position and scale of each HUD. The static initializer builds the spec and its single
 * holder instance together. The entry point registers SPEC, and values are read through INSTANCE.
 */
package fun.velrivio.ciricbattle.client;

import net.neoforged.neoforge.common.ModConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

public class ClientConfig {
    public enum TerritoryDisplayMode {
        PERMANENT,
        TOGGLE,
        HOLD
    }

    public enum TeamHUDDisplayMode {
        PERMANENT,
        TOGGLE,
        HOLD
    }

    /**
     * Groups the x, y and scale entries of one HUD under a subsection named after it, for example
     * hud_positions.regionHUD.x. x and y are limited to 0.0–1.0 and scale to 0.1–5.0.
     */
    public static class HUDConfigItem {
        public final ModConfigSpec.DoubleValue x;
        public final ModConfigSpec.DoubleValue y;
        public final ModConfigSpec.DoubleValue scale;

        public HUDConfigItem(ModConfigSpec.Builder builder, String name, double defX, double defY, double defScale) {
            // This push is paired with the pop below, because without the pop every following key
            // would nest under this HUD's name.
            builder.push(name);
            x = builder.defineInRange("x", defX, 0.0, 1.0);
            y = builder.defineInRange("y", defY, 0.0, 1.0);
            scale = builder.defineInRange("scale", defScale, 0.1, 5.0);
            builder.pop();
        }
    }

    public final ModConfigSpec.EnumValue<TerritoryDisplayMode> territoryDisplayMode;
    public final ModConfigSpec.EnumValue<TeamHUDDisplayMode> teamHUDDisplayMode;
    public final ModConfigSpec.BooleanValue showTeleportHint;
    public final ModConfigSpec.BooleanValue showBuyHint;
    public final ModConfigSpec.BooleanValue showTutorial;
    public final ModConfigSpec.BooleanValue customTabEnabled;

    public final HUDConfigItem regionHUD;
    public final HUDConfigItem regionListHUD;
    public final HUDConfigItem capturePromptHUD;
    public final HUDConfigItem notificationHUD;
    public final HUDConfigItem teamHUD;
    public final HUDConfigItem balanceHUD;
    public final HUDConfigItem cooldownHUD;
    public final HUDConfigItem tutorialHUD;

    /**
     * Package-private; the static initializer creates INSTANCE through it.
     */
    ClientConfig(ModConfigSpec.Builder builder) {
        builder.push("hud");
        // Enum values are stored by constant name, and PERMANENT is the default for both mode
        // options.
        territoryDisplayMode = builder
                .comment("How to display territory borders")
                .defineEnum("territoryDisplayMode", TerritoryDisplayMode.PERMANENT);
        teamHUDDisplayMode = builder
                .comment("How to display team score HUD")
                .defineEnum("teamHUDDisplayMode", TeamHUDDisplayMode.PERMANENT);
        showTeleportHint = builder
                .comment("Show 'Press H to Warp' hint")
                .define("showTeleportHint", true);
        showBuyHint = builder
                .comment("Show 'Press B to Open Shop' hint")
                .define("showBuyHint", true);
        showTutorial = builder
                .comment("Show tutorial quests HUD")
                .define("showTutorial", true);
        customTabEnabled = builder
                .comment("Enable custom match stats TAB scoreboard (false for vanilla tab)")
                .define("customTabEnabled", true);
        builder.pop();

        // Position keys sit in their own hud_positions section, separate from the hud section
        // above.
        builder.push("hud_positions");
        // The defaults place this HUD at x 0.98 and y 0.02, and every HUD in this section starts
        // at scale 1.0.
        regionHUD = new HUDConfigItem(builder, "regionHUD", 0.98, 0.02, 1.0);
        regionListHUD = new HUDConfigItem(builder, "regionListHUD", 0.98, 0.5, 1.0);
        capturePromptHUD = new HUDConfigItem(builder, "capturePromptHUD", 0.5, 0.8, 1.0);
        notificationHUD = new HUDConfigItem(builder, "notificationHUD", 0.5, 0.1, 1.0);
        teamHUD = new HUDConfigItem(builder, "teamHUD", 0.98, 0.98, 1.0);
        balanceHUD = new HUDConfigItem(builder, "balanceHUD", 0.65, 0.98, 1.0);
        cooldownHUD = new HUDConfigItem(builder, "cooldownHUD", 0.02, 0.15, 1.0);
        tutorialHUD = new HUDConfigItem(builder, "tutorialHUD", 0.98, 0.82, 1.0);
        builder.pop();
    }

    public static final ModConfigSpec SPEC;
    public static final ClientConfig INSTANCE;

    static {
        // Running the constructor through configure both defines every key above and returns the
        // finished spec paired with this instance.
        final Pair<ClientConfig, ModConfigSpec> specPair = new ModConfigSpec.Builder().configure(ClientConfig::new);
        SPEC = specPair.getRight();
        INSTANCE = specPair.getLeft();
    }
}
