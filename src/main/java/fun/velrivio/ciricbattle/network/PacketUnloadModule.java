/*
 * Removes one attachment from a gun in the sending player's inventory on the server and gives that
 * attachment back as an item. The codec writes the slot index as an int and then the attachment
 * type name as a UTF string, and decode reads them back in the same order. On receipt, handle
 * queues work that checks the player and the slot. It then reaches the gun library through
 * reflection: it resolves the type enum, reads the current attachment id, unloads it, and gives or
 * drops the item. Last come best-effort follow-ups: unlocking, a change event and a client screen
 * refresh.
 */
package fun.velrivio.ciricbattle.network;

import java.lang.reflect.Method;

import net.minecraft.ChatFormatting;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class PacketUnloadModule implements CustomPacketPayload {

    /**
     * Channel id under the ciricbattle namespace that pairs this payload with its codec and
     * handler.
     */
    public static final CustomPacketPayload.Type<PacketUnloadModule> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("ciricbattle", "unload_module"));

    /**
     * Delegates to encode and decode, so the wire layout is fixed by those two methods alone.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PacketUnloadModule> STREAM_CODEC = CustomPacketPayload.codec(
            (value, buf) -> value.encode(buf),
            buf -> PacketUnloadModule.decode(buf)
    );

    /**
     * Inventory slot of the gun, checked against the inventory size only inside handle, never when
     * decoded.
     */
    private final int gunSlotIndex;
    /**
     * Must match an attachment type enum constant exactly, including case, or Enum.valueOf throws.
     */
    private final String attachmentTypeName;

    public PacketUnloadModule(int gunSlotIndex, String attachmentTypeName) {
        this.gunSlotIndex     = gunSlotIndex;
        // A null name becomes "NONE" so writeUtf never receives null.
        this.attachmentTypeName = attachmentTypeName != null ? attachmentTypeName : "NONE";
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void encode(RegistryFriendlyByteBuf buf) {
        // Order must match decode: int first, then the string.
        buf.writeInt(gunSlotIndex);
        buf.writeUtf(attachmentTypeName);
    }

    public static PacketUnloadModule decode(RegistryFriendlyByteBuf buf) {
        return new PacketUnloadModule(
                buf.readInt(),
                buf.readUtf()
        );
    }

    public static void handle(PacketUnloadModule msg, IPayloadContext ctx) {
        // Queued so the inventory and item changes run on the main game thread rather than the
        // network thread.
        ctx.enqueueWork(() -> {
            Player rawPlayer = ctx.player();
            // Any sender that is not a server-side player is ignored silently.
            if (!(rawPlayer instanceof ServerPlayer player)) return;

            // With a container size of 41, indices 0 to 40 pass and 41 or -1 return early, so
            // getItem never sees an out-of-range index.
            if (msg.gunSlotIndex < 0 || msg.gunSlotIndex >= player.getInventory().getContainerSize()) return;
            ItemStack gunStack = player.getInventory().getItem(msg.gunSlotIndex);
            if (gunStack.isEmpty() || !fun.velrivio.ciricbattle.common.tacz.TACZHelper.isGun(gunStack)) return;

            try {
                // Resolve AttachmentType enum value by name
                Class<?> attTypeClass = Class.forName("com.tacz.guns.api.item.attachment.AttachmentType");
                // An unknown name throws IllegalArgumentException, which the outer catch prints,
                // and nothing is changed.
                Enum<?> attachmentTypeEnum = Enum.valueOf((Class<Enum>) attTypeClass, msg.attachmentTypeName);

                // Use IGun API to check current attachment
                Class<?> igunClass = Class.forName("com.tacz.guns.api.item.IGun");
                // Static call with a null receiver; a null result means the stack has no gun
                // interface, and handling ends.
                Object iGun = igunClass.getMethod("getIGunOrNull", ItemStack.class).invoke(null, gunStack);
                if (iGun == null) return;

                Method getAttachmentIdMethod = igunClass.getMethod("getAttachmentId", ItemStack.class, attTypeClass);
                // Read before unloading because this id is what later becomes the returned item.
                Object currentAttId = getAttachmentIdMethod.invoke(iGun, gunStack, attachmentTypeEnum);

                // Check if slot is empty
                if (currentAttId == null || currentAttId.toString().equals("tacz:empty") || currentAttId.toString().endsWith(":empty")) {
                    // Null ids and ids ending in ":empty" count as an empty slot, so no item is
                    // handed out.
                    return;
                }

                // Remove the attachment through the IGun API
                Method unloadMethod = igunClass.getMethod("unloadAttachment",
                        net.minecraft.core.HolderLookup.Provider.class,
                        ItemStack.class,
                        attTypeClass);
                // If unloading throws, the outer catch stops before any item is created.
                unloadMethod.invoke(iGun, player.registryAccess(), gunStack, attachmentTypeEnum);
                ItemStack attachmentStack = fun.velrivio.ciricbattle.common.tacz.TACZHelper.createAttachmentStack((ResourceLocation) currentAttId);
                // When the inventory cannot take the stack it is dropped at the player instead, so
                // it is not lost.
                if (!player.getInventory().add(attachmentStack)) player.drop(attachmentStack, false);

                // Release the attachment lock if active
                try {
                    // Each follow-up has its own try, so a missing class or method skips only that
                    // step after the attachment is already returned.
                    Method setLockMethod = igunClass.getMethod("setAttachmentLock", ItemStack.class, boolean.class);
                    setLockMethod.invoke(iGun, gunStack, false);
                } catch (Throwable ignored) {}

                // Fire the attachment property change event
                try {
                    Class<?> propMgrClass = Class.forName("com.tacz.guns.resource.modifier.AttachmentPropertyManager");
                    Method postMethod = propMgrClass.getMethod("postChangeEvent",
                            net.minecraft.world.entity.LivingEntity.class, ItemStack.class);
                    postMethod.invoke(null, player, gunStack);
                } catch (Throwable ignored) {}

                // Push inventory changes to the client
                player.inventoryMenu.broadcastChanges();

                // Send ServerMessageRefreshRefitScreen to force client screen refresh
                try {
                    Class<?> refreshClass = Class.forName("com.tacz.guns.network.message.ServerMessageRefreshRefitScreen");
                    // Public static field, so it is read with a null receiver.
                    java.lang.reflect.Field instField = refreshClass.getField("INSTANCE");
                    Object inst = instField.get(null);
                    
                    Class<?> netHandlerClass = Class.forName("com.tacz.guns.network.NetworkHandler");
                    Method sendMethod = netHandlerClass.getMethod("sendToClientPlayer", CustomPacketPayload.class, Player.class);
                    // Sent only to this player.
                    sendMethod.invoke(null, inst, player);
                } catch (Throwable ignored) {}

                // Reached only after the unload and item return succeeded; the optional steps
                // above may have failed without notice.
                player.sendSystemMessage(Component.literal("Модуль успешно снят!").withStyle(ChatFormatting.YELLOW));

            } catch (Throwable t) {
                // Failures in the required steps go to the standard error stream, and the player
                // gets no chat message.
                t.printStackTrace();
            }
        });
    }
}
