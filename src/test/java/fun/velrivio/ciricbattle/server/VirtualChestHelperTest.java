/*
 * Sets virtualChestRows on a donor's record and checks the helper's maximum: 5 is returned
 * unchanged and 9 is capped at 6.
 */
package fun.velrivio.ciricbattle.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import fun.velrivio.ciricbattle.common.data.PlayerDonateData;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

class VirtualChestHelperTest {
    /** The chest job shows the two rows without a record. */
    @Test
    void maxRowsComeFromTheDonateRecordUpToSix() {
        MinecraftServer server = new MinecraftServer();
        ServerPlayer donor = server.getPlayerList().join("Donor");
        // getOrCreatePlayerInfo makes the record the helper reads for this player, so the field
        // writes below take effect at once.
        PlayerDonateData.PlayerDonateInfo info = PlayerDonateData.get().getOrCreatePlayerInfo(donor.getUUID(), "Donor");

        info.virtualChestRows = 5;
        assertEquals(5, VirtualChestHelper.getMaxChestRows(donor));
        info.virtualChestRows = 9;
        assertEquals(6, VirtualChestHelper.getMaxChestRows(donor));
    }
}
