package fun.velrivio.ciricbattle.common.capability;

import java.util.Optional;

import net.minecraft.world.entity.player.Player;

public class PointsProvider {

    /**
     * Gets the IPoints data attached to the player.
     *
     * @param player The player entity.
     * @return The IPoints instance.
     */
    public static IPoints get(final Player player) {
        // .getData automatically calls the IAttachmentHolder method to retrieve data
        return player.getData(ModAttachments.POINTS);
    }

    /**
     * Gets the IPoints data wrapped in an Optional.
     */
    public static Optional<IPoints> getOptional(final Player player) {
        if (player.hasData(ModAttachments.POINTS)) {
            return Optional.of(player.getData(ModAttachments.POINTS));
        }
        return Optional.ofNullable(player.getData(ModAttachments.POINTS));
    }
}
