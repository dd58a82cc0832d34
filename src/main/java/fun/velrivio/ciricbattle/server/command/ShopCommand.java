/*
 * Builds the client views of the shop and of weapon attachment modules from ShopConfig and
 * ModuleConfig, and sends them to one player. Each entry is marked locked when it names a
 * permission the player lacks. Vehicle entries, recognised by PacketBuyItem.extractVehicleId, show
 * as a named minecart; the others show as a stack built from the configured id, count and NBT.
 */
package fun.velrivio.ciricbattle.server.command;

import com.mojang.logging.LogUtils;

import fun.velrivio.ciricbattle.common.ShopItem;
import fun.velrivio.ciricbattle.common.tacz.TACZHelper;
import fun.velrivio.ciricbattle.network.PacketBuyItem;
import fun.velrivio.ciricbattle.network.PacketHandler;
import fun.velrivio.ciricbattle.network.PacketSyncModuleData;
import fun.velrivio.ciricbattle.network.PacketSyncModuleData.NetworkModuleEntry;
import fun.velrivio.ciricbattle.network.PacketSyncShopData;
import fun.velrivio.ciricbattle.server.ModuleConfig;
import fun.velrivio.ciricbattle.server.ShopConfig;
import fun.velrivio.ciricbattle.server.integration.LuckPermsIntegration;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;

import org.slf4j.Logger;

public class ShopCommand {
    private static final Logger LOGGER = LogUtils.getLogger();

    public static void sendShopDataToPlayer(ServerPlayer player) {
        List<ShopItem> items = new ArrayList<>();
        for (ShopConfig.Category c : ShopConfig.get().categories) {
            for (ShopConfig.Entry e : c.items) {
                String vehicleId = PacketBuyItem.extractVehicleId(e.itemId);
                // A non-null vehicle id marks the entry as a vehicle, and the id also travels in
                // the ShopItem.
                ItemStack stack = vehicleId != null ? vehicleStack(vehicleId) : createStack(e);
                items.add(new ShopItem(c.name, stack, e.price, c.tier, e.permission, isLocked(player, e.permission), vehicleId));
            }
        }
        PacketHandler.sendToPlayer(new PacketSyncShopData(items), player);
    }

    public static void sendModuleDataToPlayer(ServerPlayer player) {
        List<NetworkModuleEntry> modules = new ArrayList<>();
        for (ModuleConfig.Entry m : ModuleConfig.get().modules) {
            // ModuleConfig entries go first, so they win when the shop lists the same attachment
            // at the same tier.
            modules.add(new NetworkModuleEntry(m.attachmentId, m.tier, m.price, m.nbt, isLocked(player, m.permission)));
        }
        for (ShopConfig.Category c : ShopConfig.get().categories) {
            for (ShopConfig.Entry e : c.items) {
                // Only shop entries using the tacz:attachment item become modules, with their
                // attachment id read from the entry's NBT.
                if (!"tacz:attachment".equals(e.itemId)) continue;
                ResourceLocation attId = TACZHelper.getAttachmentId(null, e.nbt);
                if (attId == null) continue;
                String id = attId.toString();
                // Duplicates are matched on tier and attachment id together, so the same
                // attachment at another tier is still added, e.g. one in tier 1 modules and tier 2
                // shop gives two entries.
                if (modules.stream().noneMatch(m -> m.tier == c.tier && m.attachmentId.equals(id))) {
                    modules.add(new NetworkModuleEntry(id, c.tier, e.price, e.nbt, isLocked(player, e.permission)));
                }
            }
        }
        PacketHandler.sendToPlayer(new PacketSyncModuleData(modules), player);
    }

    private static boolean isLocked(ServerPlayer player, String permission) {
        // A null or empty permission leaves the entry open to everyone.
        return permission != null && !permission.isEmpty() && !LuckPermsIntegration.hasPermission(player, permission);
    }

    // The card takes its title from the stack: the vehicle's name, as network/PacketBuyItem.java names it
    private static ItemStack vehicleStack(String vehicleId) {
        ItemStack stack = new ItemStack(Items.MINECART);
        // Falls back to the raw id as the name when no entity type is registered under it.
        stack.set(DataComponents.CUSTOM_NAME, EntityType.byString(vehicleId).map(EntityType::getDescription).orElse(Component.literal(vehicleId)));
        return stack;
    }

    private static ItemStack createStack(ShopConfig.Entry e) {
        ResourceLocation itemRes = ResourceLocation.tryParse(e.itemId);
        // An unparsable id yields an empty stack instead of failing the whole list.
        if (itemRes == null) return ItemStack.EMPTY;
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(itemRes), e.count);
        if (e.nbt != null) {
            try {
                // The parsed NBT goes into the CUSTOM_DATA component; a parse failure is logged
                // and the stack is kept without it.
                stack.set(DataComponents.CUSTOM_DATA, CustomData.of(TagParser.parseTag(e.nbt)));
            } catch (Exception ex) {
                LOGGER.warn("Bad shop nbt {}: {}", e.nbt, ex.getMessage());
            }
        }
        return stack;
    }
}
