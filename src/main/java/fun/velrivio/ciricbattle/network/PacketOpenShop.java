/*
 * Handles a client request to open the shop on the server and answers with the data the shop
 * screen needs. The handler first rejects knocked players and players with non-finite coordinates.
 * It then decides whether the player stands inside a BASE region owned by their own team. On a
 * base, the permission and cooldown checks are skipped. Elsewhere, the player needs the open-shop
 * permission and, when a cooldown is configured, must have none remaining, after which a new
 * cooldown is started and synced. It then pushes vehicle cooldowns, shop, module and free starter
 * data, and finally a PacketOpenShopResponse that lets the client open the screen.
 */
package fun.velrivio.ciricbattle.network;

import fun.velrivio.ciricbattle.common.region.Region;
import fun.velrivio.ciricbattle.common.region.RegionType;
import fun.velrivio.ciricbattle.server.CooldownHelper;
import fun.velrivio.ciricbattle.server.CooldownManager;
import fun.velrivio.ciricbattle.server.VehicleCooldownManager;
import fun.velrivio.ciricbattle.server.command.ShopCommand;
import fun.velrivio.ciricbattle.server.integration.PlayerReviveIntegration;
import fun.velrivio.ciricbattle.server.region.RegionManager;
import fun.velrivio.ciricbattle.server.shop.FreeStarterManager;

import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class PacketOpenShop implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<PacketOpenShop> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("ciricbattle", "open_shop"));

    /**
     * Encoding writes nothing and decoding reads nothing, so the packet body is empty and its
     * arrival is the whole request.
     */
    public static final StreamCodec<FriendlyByteBuf, PacketOpenShop> STREAM_CODEC = CustomPacketPayload.codec(
        (payload, buf) -> payload.encode(buf),
        (buf) -> decode(buf)
    );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }

    public void encode(FriendlyByteBuf buf) { }

    public static PacketOpenShop decode(FriendlyByteBuf buf) {
        return new PacketOpenShop();
    }

    public static void handle(PacketOpenShop msg, IPayloadContext ctx) {
        // enqueueWork moves the body onto the main server thread, where level, team and region
        // state are read and changed.
        ctx.enqueueWork(() -> {
            if (ctx.player() instanceof ServerPlayer player) {
                if (player.level() instanceof ServerLevel serverLevel) {
                    if (PlayerReviveIntegration.isKnocked(player)) {
                        player.sendSystemMessage(Component.literal("§cВы не можете открывать магазин в нокнутом состоянии!"));
                        return;
                    }
                    // A request from a player with a NaN or infinite coordinate ends here, with no
                    // message and no response, before the position is used for region checks.
                    if (!Double.isFinite(player.getX()) || !Double.isFinite(player.getY()) || !Double.isFinite(player.getZ())) {
                        return;
                    }
                    boolean isOnBase = false;
                    // A player with no team gets an empty name, which leaves isOnBase false, so
                    // teamless players always go through the permission and cooldown path.
                    String myTeam = player.getTeam() != null ? player.getTeam().getName() : "";
                    if (!myTeam.isEmpty()) {
                        RegionManager manager = RegionManager.get(serverLevel);
                        double x = player.getX(), y = player.getY(), z = player.getZ();
                        for (Region region : manager.getRegions()) {
                            // All three conditions must hold: the position is inside the region,
                            // the region is a BASE, and its owner team name equals the player's.
                            // The first match ends the search.
                            if (region.contains(x, y, z) && region.getType() == RegionType.BASE && myTeam.equals(region.getOwnerTeam())) {
                                isOnBase = true;
                                break;
                            }
                        }
                    }
                    if (!isOnBase) {
                        // Without the permission the request is dropped with no message and no
                        // response packet, so the client never gets the signal to open the screen.
                        if (!CooldownHelper.hasOpenShopPermission(player)) {
                            return;
                        }
                        int opensCooldownSeconds = CooldownHelper.getOpenShopCooldown(player);
                        // A configured cooldown of zero or less means no limit for this player,
                        // and the remaining-time lookup is skipped.
                        if (opensCooldownSeconds > 0) {
                            CooldownManager cooldownManager = CooldownManager.get(serverLevel);
                            int remainingCooldown = cooldownManager.getRemainingCooldown(player.getUUID(), "openshop");
                            if (remainingCooldown > 0) {
                                player.sendSystemMessage(Component.literal(
                                        "Кулдаун открытия магазина: " + remainingCooldown + " сек."
                                ).withStyle(ChatFormatting.RED));
                                return;
                            }
                        }
                        // The cooldown starts only once the checks have passed. For example, with
                        // 30 seconds configured, a successful open stores 30 under the "openshop"
                        // key, and a second request ten seconds later finds about 20 remaining and
                        // is refused. The full cooldown map is then resent so the client's view
                        // matches the server.
                        if (opensCooldownSeconds > 0) {
                            CooldownManager cooldownManager = CooldownManager.get(serverLevel);
                            cooldownManager.setCooldown(player.getUUID(), "openshop", opensCooldownSeconds);
                            Map<String, Integer> cooldowns = cooldownManager.getAllCooldowns(player.getUUID());
                            boolean hasPermission = CooldownHelper.hasAnyBattlecraftPermission(player);
                            PacketHandler.sendToPlayer(new PacketSyncCooldowns(cooldowns, hasPermission), player);
                        }
                    }
                    // Синхронизируем кулдауны транспорта (персональные или командные)
                    VehicleCooldownManager.syncToPlayer(player);
                    
                    // Отправляем данные магазина игроку
                    ShopCommand.sendShopDataToPlayer(player);
                    // Отправляем данные модулей игроку
                    ShopCommand.sendModuleDataToPlayer(player);
                    
                    // Синхронизируем состояние бесплатных стартовых наборов
                    FreeStarterManager.syncToPlayer(player);
                    
                    // Отправляем подтверждение
                    PacketHandler.sendToPlayer(new PacketOpenShopResponse(true), player);
                }
            }
        });
    }
}
