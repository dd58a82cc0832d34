/*
 * Turns a shop item id into a vehicle entity, places it at the player's position facing their yaw,
 * adds it to the player's level and seats the player in it.
 */
package fun.velrivio.ciricbattle.server;

import fun.velrivio.ciricbattle.network.PacketBuyItem;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class VehicleSpawner {

    public static Entity spawnVehicle(ServerPlayer player, String itemId) {
        String vehicleId = PacketBuyItem.extractVehicleId(itemId);
        // An id missing from the entity registry and a type whose create gives null both end in
        // the red chat message and a null return.
        Entity vehicle = EntityType.byString(vehicleId).map(type -> type.create(player.serverLevel())).orElse(null);
        if (vehicle == null) {
            player.sendSystemMessage(Component.literal("Не удалось создать технику: " + vehicleId).withStyle(ChatFormatting.RED));
            return null;
        }
        // Pitch is set to 0, so the vehicle does not take the player's up or down look.
        vehicle.moveTo(player.getX(), player.getY(), player.getZ(), player.getYRot(), 0);
        player.serverLevel().addFreshEntity(vehicle);
        player.startRiding(vehicle);
        return vehicle;
    }
}
