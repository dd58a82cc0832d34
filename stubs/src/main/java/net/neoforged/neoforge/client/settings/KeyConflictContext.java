// Stand-in of the host (NeoForge 21.1 client): not the real code; written for CiricBattle from its call sites.
package net.neoforged.neoforge.client.settings;

import net.minecraft.client.Minecraft;

public enum KeyConflictContext implements IKeyConflictContext {
    UNIVERSAL {
        @Override
        public boolean isActive() { return true; }
    },
    /**
     * A null Minecraft instance counts as in game here; NeoForge checks only the open screen.
     */
    IN_GAME {
        @Override
        public boolean isActive() { return Minecraft.getInstance() == null || Minecraft.getInstance().screen == null; }
    }
}
