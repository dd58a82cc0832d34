/*
 * Handles a client request to open the player's personal virtual chest on the server. The handler
 * refuses knocked players, players without chest access and players still on a configured
 * cooldown, each with a chat message. It then fetches or creates the chest sized by the player's
 * maximum row count, picks a vanilla chest menu layout for the stored row count and opens it. The
 * cooldown starts only after the menu is opened, and the updated cooldown map is then synced to
 * the client.
 */
package fun.velrivio.ciricbattle.network;

import fun.velrivio.ciricbattle.server.CooldownHelper;
import fun.velrivio.ciricbattle.server.CooldownManager;
import fun.velrivio.ciricbattle.server.VirtualChestData;
import fun.velrivio.ciricbattle.server.VirtualChestHelper;
import fun.velrivio.ciricbattle.server.integration.PlayerReviveIntegration;

import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class PacketOpenVirtualChest implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<PacketOpenVirtualChest> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("ciricbattle", "open_virtual_chest"));

    public static final StreamCodec<FriendlyByteBuf, PacketOpenVirtualChest> STREAM_CODEC = CustomPacketPayload.codec(
            (payload, buf) -> payload.encode(buf),
            (buf) -> decode(buf)
    );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }

    /**
     * No payload: encode writes nothing and decode builds an empty instance.
     */
    public void encode(FriendlyByteBuf buf) { }

    public static PacketOpenVirtualChest decode(FriendlyByteBuf buf) {
        return new PacketOpenVirtualChest();
    }

    public static void handle(PacketOpenVirtualChest msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (ctx.player() instanceof ServerPlayer player) {
                if (player.level() instanceof ServerLevel serverLevel) {
                    if (PlayerReviveIntegration.isKnocked(player)) {
                        player.sendSystemMessage(Component.literal("§cВы не можете открывать виртуальный сундук в нокнутом состоянии!"));
                        return;
                    }
                    
                    // Unlike the shop request, there is no base exemption; every open goes through
                    // this access check.
                    if (!VirtualChestHelper.hasVirtualChestAccess(player)) {
                        player.sendSystemMessage(Component.literal("У вас нет прав для открытия виртуального сундука!").withStyle(ChatFormatting.RED));
                        return;
                    }
                    int cooldownSeconds = CooldownHelper.getVirtualChestCooldown(player);
                    // A configured cooldown of zero or less disables the limit and skips the
                    // lookup under the "virtualchest" key.
                    if (cooldownSeconds > 0) {
                        CooldownManager cooldownManager = CooldownManager.get(serverLevel);
                        int remainingCooldown = cooldownManager.getRemainingCooldown(player.getUUID(), "virtualchest");
                        if (remainingCooldown > 0) {
                            player.sendSystemMessage(Component.literal("Кулдаун виртуального сундука: " + remainingCooldown + " сек.").withStyle(ChatFormatting.RED));
                            return;
                        }
                    }
                    int maxRows = VirtualChestHelper.getMaxChestRows(player);
                    VirtualChestData chestData = VirtualChestData.get(serverLevel);
                    // maxRows is passed when the chest is fetched or created, but the menu is
                    // sized by the row count that getChestRows reports afterwards.
                    SimpleContainer container = chestData.getOrCreateChest(player.getUUID(), maxRows);
                    int actualRows = chestData.getChestRows(player.getUUID());
                    MenuType<?> menuType;
                    // Rows 3 to 6 map to the matching 9-wide generic chest menu; any other value,
                    // such as 1, 2 or 0, falls through to the 9x2 layout.
                    switch (actualRows) {
                        case 3: menuType = MenuType.GENERIC_9x3; break;
                        case 4: menuType = MenuType.GENERIC_9x4; break;
                        case 5: menuType = MenuType.GENERIC_9x5; break;
                        case 6: menuType = MenuType.GENERIC_9x6; break;
                        default: menuType = MenuType.GENERIC_9x2; break;
                    }
                    // ChestMenu works directly on the container it is given, so slot changes in
                    // the open menu change that container.
                    SimpleMenuProvider menuProvider = new SimpleMenuProvider(
                            (windowId, playerInventory, playerEntity) -> new ChestMenu(menuType, windowId, playerInventory, container, actualRows),
                            Component.translatable("container.battlecraft.virtual_chest")
                    );
                    player.openMenu(menuProvider);
                    // The timer starts after openMenu, so a refused request never starts it. For
                    // example, with 60 seconds configured, a successful open stores 60, and a
                    // retry 15 seconds later is told about 45 seconds remain.
                    if (cooldownSeconds > 0) {
                        CooldownManager cooldownManager = CooldownManager.get(serverLevel);
                        cooldownManager.setCooldown(player.getUUID(), "virtualchest", cooldownSeconds);
                        Map<String, Integer> cooldowns = cooldownManager.getAllCooldowns(player.getUUID());
                        boolean hasPermission = CooldownHelper.hasAnyBattlecraftPermission(player);
                        PacketHandler.sendToPlayer(new PacketSyncCooldowns(cooldowns, hasPermission), player);
                    }
                }
            }
        });
    }
}
