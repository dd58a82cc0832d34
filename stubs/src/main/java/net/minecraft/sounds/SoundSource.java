// Stand-in of the host (Minecraft 1.21.1): not the real code; written for CiricBattle from its call sites.
package net.minecraft.sounds;

public enum SoundSource {
    PLAYERS
}
