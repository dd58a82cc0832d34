/*
 * Handles a client request to buy a weapon attachment for the gun in a given inventory slot, then
 * checks and installs it on the server thread. The payload carries the slot index, attachment id
 * and tier, and encode and decode write and read them in that order. Outside creative mode, handle
 * requires the attachment tier to match the gun's tier, that tier to be unlocked, a price entry
 * from the module config or the shop config, the player standing in a base region, and any
 * permission the entry names. Only then does it charge money and install the attachment through
 * reflective calls into the TACZ gun API. Creative players skip the tier, base, permission and
 * payment steps and may get a free entry built on the spot.
 */
package fun.velrivio.ciricbattle.network;

import fun.velrivio.ciricbattle.common.region.Region;
import fun.velrivio.ciricbattle.common.region.RegionType;
import fun.velrivio.ciricbattle.common.tacz.TACZHelper;
import fun.velrivio.ciricbattle.server.ModuleConfig;
import fun.velrivio.ciricbattle.server.ShopConfig;
import fun.velrivio.ciricbattle.server.economy.EconomyManager;
import fun.velrivio.ciricbattle.server.integration.LuckPermsIntegration;
import fun.velrivio.ciricbattle.server.region.RegionManager;
import fun.velrivio.ciricbattle.server.tier.TierManager;

import java.lang.reflect.Method;

import net.minecraft.ChatFormatting;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.scores.Team;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class PacketBuyModule implements CustomPacketPayload {
    /**
     * Channel id ciricbattle:buy_module under which this payload is sent and received.
     */
    public static final Type<PacketBuyModule> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("ciricbattle", "buy_module"));
    /**
     * The codec delegates to encode and decode, so the field order written in encode must stay
     * identical to the order read in decode.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PacketBuyModule> STREAM_CODEC = CustomPacketPayload.codec(
            (payload, buf) -> payload.encode(buf),
            buf -> PacketBuyModule.decode(buf)
    );

    /**
     * Raw slot index chosen by the client; handle checks it against the inventory size before any
     * use.
     */
    private final int gunSlotIndex;
    private final ResourceLocation attachmentId;
    /**
     * Tier the client names for the module; outside creative it must equal the held gun's tier,
     * and it is the lookup key in both configs.
     */
    private final int tier;

    public PacketBuyModule(int gunSlotIndex, ResourceLocation attachmentId, int tier) {
        this.gunSlotIndex = gunSlotIndex;
        this.attachmentId = attachmentId;
        this.tier = tier;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void encode(RegistryFriendlyByteBuf buf) {
        buf.writeInt(gunSlotIndex);
        buf.writeResourceLocation(attachmentId);
        buf.writeInt(tier);
    }

    public static PacketBuyModule decode(RegistryFriendlyByteBuf buf) {
        // Java evaluates constructor arguments left to right, so the reads happen as int, resource
        // location, int, mirroring encode.
        return new PacketBuyModule(buf.readInt(), buf.readResourceLocation(), buf.readInt());
    }

    public static void handle(PacketBuyModule msg, IPayloadContext ctx) {
        // The work is queued onto the main server thread, so inventory, world data and configs are
        // read there rather than on the network thread.
        ctx.enqueueWork(() -> {
            Player contextPlayer = ctx.player();
            // A context whose player is not a ServerPlayer, such as a client-side context, is
            // dropped without a message.
            if (!(contextPlayer instanceof ServerPlayer player)) return;
            // Out-of-range indices return silently; for a container size of 41, index 41 is
            // rejected and 40 passes.
            if (msg.gunSlotIndex < 0 || msg.gunSlotIndex >= player.getInventory().getContainerSize()) {
                return;
            }
            ItemStack gunStack = player.getInventory().getItem(msg.gunSlotIndex);
            if (gunStack.isEmpty() || !TACZHelper.isGun(gunStack)) {
                player.sendSystemMessage(Component.literal("В руках должно быть оружие TACZ!").withStyle(ChatFormatting.RED));
                return;
            }

            boolean isCreative = player.isCreative();
            // The gun tier is read even in creative, because a missing entry is later rebuilt with
            // this tier.
            int gunTier = TACZHelper.getGunTier(gunStack);
            // Если не креатив, проверяем, что куплен тот же тир, что и у оружия в руках
            if (!isCreative) {
                // Example: a tier 2 gun with msg.tier 3 is rejected here before any config lookup.
                if (msg.tier != gunTier) {
                    player.sendSystemMessage(Component.literal("Этот модуль предназначен для оружия " + msg.tier + " тира!").withStyle(ChatFormatting.RED));
                    return;
                }
                TierManager tm = TierManager.get(player.serverLevel());
                // The world-wide tier from TierManager must have reached the gun's tier; with a
                // current tier of 1 and a tier 2 gun, the purchase stops.
                if (tm.getCurrentTier() < gunTier) {
                    player.sendSystemMessage(Component.literal("Этот тир оружия ещё недоступен!").withStyle(ChatFormatting.RED));
                    return;
                }
            }

            ModuleConfig moduleConfig = ModuleConfig.get();
            // The module config is searched by the id string and the requested tier; null means no
            // match.
            ModuleConfig.Entry entry = moduleConfig.findModule(msg.attachmentId.toString(), msg.tier);
            // If not found in modules config, try to find it in shop config (any tier in creative)
            if (entry == null) {
                ShopConfig shopConfig = ShopConfig.get();
                // Fallback scan: only categories with the requested tier are searched, or every
                // category in creative, and only entries with item id tacz:attachment, whose
                // attachment id is parsed from their NBT. The first match wins. The inner break
                // leaves the item loop, and the check below leaves the category loop. The built
                // entry takes the category's tier, which in creative can differ from msg.tier.
                for (ShopConfig.Category cat : shopConfig.categories) {
                    if (isCreative || cat.tier == msg.tier) {
                        for (ShopConfig.Entry e : cat.items) {
                            if ("tacz:attachment".equals(e.itemId)) {
                                ResourceLocation attId = TACZHelper.getAttachmentId(null, e.nbt);
                                if (attId != null && attId.equals(msg.attachmentId)) {
                                    entry = new ModuleConfig.Entry(attId.toString(), cat.tier, e.price, e.nbt, e.permission);
                                    break;
                                }
                            }
                        }
                    }
                    if (entry != null) break;
                }
            }

            // Without an entry, survival players stop here, while creative players get a
            // zero-price entry with the gun's tier and no NBT or permission.
            if (entry == null) {
                if (!isCreative) {
                    player.sendSystemMessage(Component.literal("Модуль не найден в магазине!").withStyle(ChatFormatting.RED));
                    return;
                } else {
                    // В креативе создаём временный entry с бесплатной ценой
                    entry = new ModuleConfig.Entry(msg.attachmentId.toString(), gunTier, 0, null, null);
                }
            }

            if (!isCreative) {
                // Base test: a player on a team must stand in a BASE region whose owner equals the
                // team name, while a player with no team counts as in base inside any BASE region.
                boolean inBase = false;
                RegionManager checkRm = RegionManager.get(player.serverLevel());
                Team team = player.getTeam();
                if (team != null) {
                    for (Region r : checkRm.getRegions()) {
                        if (r.contains(player.getX(), player.getY(), player.getZ()) &&
                                r.getType() == RegionType.BASE &&
                                r.getOwnerTeam() != null &&
                                r.getOwnerTeam().equals(team.getName())) {
                            inBase = true;
                            break;
                        }
                    }
                } else {
                    for (Region r : checkRm.getRegions()) {
                        if (r.contains(player.getX(), player.getY(), player.getZ()) &&
                                r.getType() == RegionType.BASE) {
                            inBase = true;
                            break;
                        }
                    }
                }

                if (!inBase) {
                    player.sendSystemMessage(Component.literal("Покупка модулей доступна только на базе!").withStyle(ChatFormatting.RED));
                    return;
                }

                // A null or empty permission string means no permission is needed; otherwise
                // LuckPermsIntegration decides.
                if (entry.permission != null && !entry.permission.isEmpty() && !LuckPermsIntegration.hasPermission(player, entry.permission)) {
                    player.sendSystemMessage(Component.literal("У вас нет прав на покупку этого модуля!").withStyle(ChatFormatting.RED));
                    return;
                }
            }

            // The attachment stack is built before any reflection or payment, so an id that yields
            // an empty stack stops with no money taken.
            ItemStack attachmentStack = TACZHelper.createAttachmentStack(msg.attachmentId);
            if (attachmentStack.isEmpty()) {
                player.sendSystemMessage(Component.literal("Не удалось создать предмет модуля!").withStyle(ChatFormatting.RED));
                return;
            }

            try {
                // The gun API classes are resolved by name at runtime; a missing class or method
                // throws and reaches the outer catch, which reports an error before any charge.
                Class<?> igunClass = Class.forName("com.tacz.guns.api.item.IGun");
                Object iGun = igunClass.getMethod("getIGunOrNull", ItemStack.class).invoke(null, gunStack);

                // A stack the gun API does not recognise returns silently.
                if (iGun == null) return;

                Method allowAttachmentMethod = igunClass.getMethod("allowAttachment", ItemStack.class, ItemStack.class);
                // Compatibility is checked before payment, so an attachment the gun rejects never
                // costs money.
                boolean allowed = (Boolean) allowAttachmentMethod.invoke(iGun, gunStack, attachmentStack);

                if (!allowed) {
                    player.sendSystemMessage(Component.literal("Этот модуль не подходит к данному оружию!").withStyle(ChatFormatting.RED));
                    return;
                }

                // Creative installs at once with no charge, has its own catch for install errors,
                // and returns so the paid path below never runs.
                if (isCreative) {
                    try {
                        Method installMethod = igunClass.getMethod("installAttachment", HolderLookup.Provider.class, ItemStack.class, ItemStack.class);
                        installMethod.invoke(iGun, player.registryAccess(), gunStack, attachmentStack);

                        // Try to disable lock just in case
                        try {
                            // Each optional step sits in its own catch, so a missing method or a
                            // failure there does not undo or abort the install.
                            Method setLockMethod = igunClass.getMethod("setAttachmentLock", ItemStack.class, boolean.class);
                            setLockMethod.invoke(iGun, gunStack, false);
                        } catch (Throwable ignored) {}

                        // Try to refresh modifiers properly
                        try {
                            Class<?> propMgrClass = Class.forName("com.tacz.guns.resource.modifier.AttachmentPropertyManager");
                            Method postMethod = propMgrClass.getMethod("postChangeEvent", net.minecraft.world.entity.LivingEntity.class, ItemStack.class);
                            postMethod.invoke(null, player, gunStack);
                        } catch (Throwable ignored) {}

                        // Pushes the changed gun stack in the player's inventory menu out to the
                        // client.
                        player.inventoryMenu.broadcastChanges();

                        // Explicitly trigger a refresh packet to the client if possible
                        try {
                            Class<?> refreshClass = Class.forName("com.tacz.guns.network.message.ServerMessageRefreshRefitScreen");
                            java.lang.reflect.Field instField = refreshClass.getField("INSTANCE");
                            Object inst = instField.get(null);
                            Class<?> netHandlerClass = Class.forName("com.tacz.guns.network.NetworkHandler");
                            Method sendMethod = netHandlerClass.getMethod("sendToClientPlayer", CustomPacketPayload.class, Player.class);
                            sendMethod.invoke(null, inst, player);
                        } catch (Throwable ignored) {}

                        var dispName = TACZHelper.getAttachmentDisplayName(msg.attachmentId);
                        player.sendSystemMessage(Component.literal("Модуль ")
                                .withStyle(ChatFormatting.GREEN)
                                .append(dispName.copy().withStyle(ChatFormatting.GOLD))
                                .append(Component.literal(" успешно установлен (Креатив)!").withStyle(ChatFormatting.GREEN)));
                    } catch (Throwable t) {
                        t.printStackTrace();
                        player.sendSystemMessage(Component.literal("Ошибка при установке модуля!").withStyle(ChatFormatting.RED));
                    }
                    return;
                }

                ModuleConfig.Entry finalEntry = entry;
                // Negative prices are clamped to zero, and a price of zero skips removeMoney; a
                // price of -5 makes the module free. If removeMoney returns false, nothing is
                // installed.
                int price = Math.max(0, finalEntry.price);
                if (price > 0 && !EconomyManager.removeMoney(player, price, "module_purchase")) {
                    player.sendSystemMessage(Component.literal("Недостаточно очков для покупки модуля! (" + price + " $)").withStyle(ChatFormatting.RED));
                    return;
                }

                // From here the money has been taken, so a failure thrown by the install call
                // lands in the catch below and is refunded; failures inside the optional steps are
                // swallowed and do not refund.
                try {
                    Method installMethod = igunClass.getMethod("installAttachment", HolderLookup.Provider.class, ItemStack.class, ItemStack.class);
                    installMethod.invoke(iGun, player.registryAccess(), gunStack, attachmentStack);
                    
                    // Try to disable lock just in case
                    try {
                        Method setLockMethod = igunClass.getMethod("setAttachmentLock", ItemStack.class, boolean.class);
                        setLockMethod.invoke(iGun, gunStack, false);
                    } catch (Throwable ignored) {}

                    // Try to refresh modifiers properly
                    try {
                        Class<?> propMgrClass = Class.forName("com.tacz.guns.resource.modifier.AttachmentPropertyManager");
                        Method postMethod = propMgrClass.getMethod("postChangeEvent", net.minecraft.world.entity.LivingEntity.class, ItemStack.class);
                        postMethod.invoke(null, player, gunStack);
                    } catch (Throwable ignored) {}

                    player.inventoryMenu.broadcastChanges();
                    
                    // Explicitly trigger a refresh packet to the client if possible
                    try {
                        Class<?> refreshClass = Class.forName("com.tacz.guns.network.message.ServerMessageRefreshRefitScreen");
                        java.lang.reflect.Field instField = refreshClass.getField("INSTANCE");
                        Object inst = instField.get(null);
                        Class<?> netHandlerClass = Class.forName("com.tacz.guns.network.NetworkHandler");
                        Method sendMethod = netHandlerClass.getMethod("sendToClientPlayer", 
                            CustomPacketPayload.class, Player.class);
                        sendMethod.invoke(null, inst, player);
                    } catch (Throwable ignored) {}

                    var dispName = TACZHelper.getAttachmentDisplayName(msg.attachmentId);
                    player.sendSystemMessage(Component.literal("Модуль ")
                            .withStyle(ChatFormatting.GREEN)
                            .append(dispName.copy().withStyle(ChatFormatting.GOLD))
                            .append(Component.literal(" успешно установлен! (-" + finalEntry.price + " $)").withStyle(ChatFormatting.GREEN)));
                    
                    // Отправляем пакет в обучение о покупке модуля
                    PacketHandler.sendToPlayer(new PacketTutorialTrigger(PacketTutorialTrigger.TriggerType.BUY_ATTACHMENT, msg.attachmentId.toString()), player);
                } catch (Throwable t) {
                    t.printStackTrace();
                    // The refund uses the same clamped price and the same price > 0 condition as
                    // the charge, so the amount returned equals the amount removed.
                    if (price > 0) EconomyManager.addMoney(player, price, "module_refund");
                    player.sendSystemMessage(Component.literal("Ошибка при установке модуля!").withStyle(ChatFormatting.RED));
                }
            } catch (Throwable t) {
                t.printStackTrace();
                player.sendSystemMessage(Component.literal("Ошибка при установке модуля!").withStyle(ChatFormatting.RED));
            }
        });
    }
}
