package fun.velrivio.ciricbattle.common.capability;

import java.util.Optional;

import net.minecraft.world.entity.player.Player;

public class VirtualChestProvider {

    /**
     * Gets the IVirtualChest data attached to the player.
     *
     * @param player The player entity.
     * @return The IVirtualChest instance.
     */
    public static IVirtualChest get(final Player player) {
        return player.getData(ModAttachments.VIRTUAL_CHEST);
    }

    /**
     * Gets the IVirtualChest wrapped in an Optional.
     */
    public static Optional<IVirtualChest> getOptional(final Player player) {
        // player.getData(ModAttachments.VIRTUAL_CHEST) returns the data,
        // or creates a new default instance if not present.
        return Optional.ofNullable(player.getData(ModAttachments.VIRTUAL_CHEST));
    }
}
