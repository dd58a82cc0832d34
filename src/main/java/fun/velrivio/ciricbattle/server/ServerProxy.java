/*
 * Server-side IProxy whose buy-item handler has an empty body, so calls to it on this side have no
 * effect.
 */
package fun.velrivio.ciricbattle.server;

import fun.velrivio.ciricbattle.common.IProxy;

import net.minecraft.world.entity.player.Player;

public class ServerProxy implements IProxy {
    @Override
    public void handleBuyItem(Player player, String itemId, int price) {
    }
}
