// Stand-in of the host (Minecraft 1.21.1): not the real code; written for CiricBattle from its call sites.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final Holder.Reference<SoundEvent> UI_BUTTON_CLICK = reference("ui.button.click");
    public static final Holder.Reference<SoundEvent> NOTE_BLOCK_CHIME = reference("block.note_block.chime");
    public static final SoundEvent VILLAGER_NO = event("entity.villager.no");
    public static final SoundEvent PLAYER_LEVELUP = event("entity.player.levelup");

    /**
     * Unlike the game, which registers each of these sounds in its sound registry, event only
     * creates the sound without registering it.
     */
    private static SoundEvent event(String name) {
        return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(name));
    }

    private static Holder.Reference<SoundEvent> reference(String name) {
        SoundEvent sound = event(name);
        return new Holder.Reference<>(ResourceKey.create(Registries.SOUND_EVENT, sound.getLocation()), sound);
    }
}
