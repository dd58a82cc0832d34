// Stand-in of the host (NeoForge 21.1): not the real code; written for CiricBattle from its call sites.
package net.neoforged.fml.config;

import java.util.Map;

public interface IConfigSpec {
    /** Stand-in: the spec learns the config (and so the file) it was registered with. */
    void acceptConfig(ModConfig config);

    /** Stand-in: takes its values from the raw TOML value texts of a file, keyed by dotted path (defaults where missing or invalid). */
    void load(Map<String, String> rawValues);

    /** Stand-in: the spec's current values as TOML text. */
    String toToml();
}
