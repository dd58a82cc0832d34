/*
 * Carries the whole shop list from server to client. encode writes a count and then each item's
 * fields in a fixed order, decode reads them back in the same order into new ShopItem objects, and
 * handle hands the rebuilt list to ClientShopData on the main game thread. Permission and vehicle
 * id may be null, so each is sent behind a boolean presence flag. decode caps the item count and
 * the length of every string it reads.
 */
package fun.velrivio.ciricbattle.network;

import fun.velrivio.ciricbattle.client.ClientShopData;
import fun.velrivio.ciricbattle.common.ShopItem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class PacketSyncShopData implements CustomPacketPayload {
    public static final Type<PacketSyncShopData> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("ciricbattle", "sync_shop_data"));
    /**
     * Binds the instance encode and the static decode, so both must keep exactly the same field
     * order or every later field is misread.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PacketSyncShopData> STREAM_CODEC = CustomPacketPayload.codec(
        (packet, buf) -> packet.encode(buf),
        buf -> decode(buf)
    );

    /**
     * readUtf with this limit rejects any longer string while decoding.
     */
    private static final int MAX_STRING_LENGTH = 256;
    private static final int MAX_SHOP_ITEMS = 10000;

    private final List<ShopItem> items;

    public PacketSyncShopData(List<ShopItem> items) {
        this.items = items;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void encode(RegistryFriendlyByteBuf buf) {
        // The count goes first as a plain 4-byte int, so decode knows how many item records
        // follow.
        buf.writeInt(items.size());
        for (ShopItem item : items) {
            buf.writeUtf(item.getCategory());
            // The optional codec also accepts an empty stack, so items without a real stack still
            // round-trip.
            ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, item.getItemStack());
            buf.writeInt(item.getPrice());
            buf.writeInt(item.getTier());

            // A null permission is sent as false with no string after it, and decode turns that
            // back into null.
            boolean hasPerm = item.getPermission() != null;
            buf.writeBoolean(hasPerm);
            if (hasPerm) {
                buf.writeUtf(item.getPermission());
            }

            buf.writeBoolean(item.isLocked());

            boolean hasVehicleId = item.getVehicleId() != null;
            buf.writeBoolean(hasVehicleId);
            if (hasVehicleId) {
                buf.writeUtf(item.getVehicleId());
            }
        }
    }

    public static PacketSyncShopData decode(RegistryFriendlyByteBuf buf) {
        int size = buf.readInt();
        // A count below 0 or above 10000 becomes 0, giving an empty list; for example -1 yields no
        // items and the rest of the buffer is left unread.
        if (size < 0 || size > MAX_SHOP_ITEMS) size = 0;
        
        List<ShopItem> items = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            String category = buf.readUtf(MAX_STRING_LENGTH);
            ItemStack stack = ItemStack.OPTIONAL_STREAM_CODEC.decode(buf);
            int price = buf.readInt();
            int tier = buf.readInt();

            String permission = null;
            if (buf.readBoolean()) {
                permission = buf.readUtf(MAX_STRING_LENGTH);
            }

            boolean locked = buf.readBoolean();
            
            String vehicleId = null;
            if (buf.readBoolean()) {
                vehicleId = buf.readUtf(MAX_STRING_LENGTH);
            }

            items.add(new ShopItem(category, stack, price, tier, permission, locked, vehicleId));
        }
        return new PacketSyncShopData(items);
    }

    public static void handle(PacketSyncShopData msg, IPayloadContext ctx) {
        // enqueueWork defers the store to the main game thread instead of running it on the
        // network thread.
        ctx.enqueueWork(() -> {
            ClientShopData.setItems(msg.items);
        });
    }
}
