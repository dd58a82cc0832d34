/*
 * Sends an unknown perk, then the same real perk twice: the second request is refused as maxed,
 * and the stored level of 1 shows that the refusal changed nothing.
 */
package fun.velrivio.ciricbattle.network;

import static org.junit.jupiter.api.Assertions.*;

import fun.velrivio.ciricbattle.common.data.PlayerDonateData;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class PacketUpgradePerkTest extends PacketTest {
    @Test
    void unknownOrMaxedPerksStay() {
        ServerPlayer p = join("Grinder", "blue", 0);
        assertEquals("Улучшение не найдено!", handle(p, new PacketUpgradePerk("flying"), PacketUpgradePerk::handle));
        // The reply to this first upgrade is not checked; it only brings the perk to its cap.
        handle(p, new PacketUpgradePerk("heavy_weapon_limit"), PacketUpgradePerk::handle);
        assertEquals("Это улучшение уже максимального уровня!", handle(p, new PacketUpgradePerk("heavy_weapon_limit"), PacketUpgradePerk::handle));
        assertEquals(1, PlayerDonateData.get().getPlayerInfo(p.getUUID()).getUpgradeLevel("heavy_weapon_limit"));
    }
}
