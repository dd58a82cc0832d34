// Stand-in of the host (NeoForge 21.1 client): not the real code; written for CiricBattle from its call sites.
package net.neoforged.neoforge.client.settings;

public interface IKeyConflictContext {
    /** Whether key mappings of this context take key presses now. */
    boolean isActive();
}
