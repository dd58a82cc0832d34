/*
 * Asks the server to give the sending player a TACZ attachment item, chosen by resource id and
 * count. The packet carries the id and a count that the constructor clamps to at least one. The
 * handler runs on the server thread and checks the player, the game mode and the id. It then
 * builds the stack through TACZHelper, caps its size, inserts it into the inventory or drops it,
 * syncs the inventory menu and reports the result in chat.
 */
package fun.velrivio.ciricbattle.network;

import fun.velrivio.ciricbattle.common.tacz.TACZHelper;

import net.minecraft.ChatFormatting;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Клиент → Сервер: выдать модуль TACZ (креативный инвентарь)
 */
public class PacketGiveCreativeModule implements CustomPacketPayload {

    public static final Type<PacketGiveCreativeModule> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("ciricbattle", "give_creative_module")
    );

    public static final StreamCodec<RegistryFriendlyByteBuf, PacketGiveCreativeModule> STREAM_CODEC =
            CustomPacketPayload.codec(
                    PacketGiveCreativeModule::encode,
                    PacketGiveCreativeModule::decode
            );

    private final ResourceLocation attachmentId;
    private final int count;

    public PacketGiveCreativeModule(ResourceLocation attachmentId) {
        this(attachmentId, 1);
    }

    public PacketGiveCreativeModule(ResourceLocation attachmentId, int count) {
        this.attachmentId = attachmentId;
        // Counts below one become one, e.g. 0 or -3 both give 1; decode goes through this
        // constructor, so received values are clamped too.
        this.count = Math.max(1, count);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void encode(RegistryFriendlyByteBuf buf) {
        buf.writeResourceLocation(attachmentId);
        // Written after the id; decode reads them back in the same order.
        buf.writeInt(count);
    }

    public static PacketGiveCreativeModule decode(RegistryFriendlyByteBuf buf) {
        return new PacketGiveCreativeModule(buf.readResourceLocation(), buf.readInt());
    }

    public static void handle(PacketGiveCreativeModule msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // Only a server-side player can receive items; on any other side the request is
            // ignored.
            if (!(ctx.player() instanceof ServerPlayer player)) return;

            // Проверяем креативный режим
            if (!player.isCreative()) {
                player.sendSystemMessage(Component.literal(
                        "Выдача модулей доступна только в креативном режиме!")
                        .withStyle(ChatFormatting.RED));
                return;
            }

            // Проверяем что ID модуля не null
            if (msg.attachmentId == null) return;

            // Создаём предмет
            ItemStack stack = TACZHelper.createAttachmentStack(msg.attachmentId);
            // An empty stack means the id could not be turned into an item, so the player gets an
            // error message instead.
            if (stack.isEmpty()) {
                player.sendSystemMessage(Component.literal(
                        "Не удалось создать предмет модуля!")
                        .withStyle(ChatFormatting.RED));
                return;
            }
            // Caps the request at one full stack, e.g. 10 requested with a max stack size of 1
            // gives 1; this capped value is also what the chat message reports.
            int count = Math.min(msg.count, stack.getMaxStackSize());
            stack.setCount(count);

            // Добавляем в инвентарь
            if (!player.getInventory().add(stack)) {
                // When the inventory cannot take the whole stack, what is left is dropped as an
                // item in the world.
                player.drop(stack, false);
            }

            // Pushes the changed inventory slots to the client so the new item shows up.
            player.inventoryMenu.broadcastChanges();

            Component dispName = TACZHelper.getAttachmentDisplayName(msg.attachmentId);
            player.sendSystemMessage(Component.literal(
                    "Выдан модуль: ")
                    .withStyle(ChatFormatting.GREEN)
                    .append(dispName.copy().withStyle(ChatFormatting.GOLD))
                    .append(Component.literal(" (x" + count + ")")
                            .withStyle(ChatFormatting.YELLOW)));
        });
    }
}
