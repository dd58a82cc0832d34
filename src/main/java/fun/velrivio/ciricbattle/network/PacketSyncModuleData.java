/*
 * Sends the full list of module entries to the client, where handle turns them into
 * ClientModuleData entries and replaces the client's list. Each entry is written as its id, tier
 * and price, then an optional nbt string behind a presence flag, then a locked flag, and decode
 * reads the same fields in the same order.
 */
package fun.velrivio.ciricbattle.network;

import fun.velrivio.ciricbattle.client.ClientModuleData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class PacketSyncModuleData implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<PacketSyncModuleData> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("ciricbattle", "sync_module_data"));

    /**
     * Bound to RegistryFriendlyByteBuf, although encode and decode use only plain read and write
     * calls.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PacketSyncModuleData> STREAM_CODEC = CustomPacketPayload.codec(
            (payload, buf) -> payload.encode(buf),
            PacketSyncModuleData::decode
    );

    private static final int MAX_STRING_LENGTH = 256;
    /**
     * Decode treats any count above this as zero, which also limits how large the list it
     * preallocates can be.
     */
    private static final int MAX_MODULES = 2000;
    
    private final List<NetworkModuleEntry> modules;

    /**
     * Wire-side copy of one module; nbt is kept as a string and is null when absent.
     */
    public static class NetworkModuleEntry {
        public final String attachmentId;
        public final int tier;
        public final int price;
        public final String nbt;
        public final boolean locked;

        public NetworkModuleEntry(String attachmentId, int tier, int price, String nbt, boolean locked) {
            this.attachmentId = attachmentId;
            this.tier = tier;
            this.price = price;
            this.nbt = nbt;
            this.locked = locked;
        }
    }

    public PacketSyncModuleData(List<NetworkModuleEntry> modules) {
        this.modules = modules;
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void encode(RegistryFriendlyByteBuf buf) {
        buf.writeInt(modules.size());
        for (NetworkModuleEntry entry : modules) {
            // FriendlyByteBuf.writeUtf throws if the id is longer than the given limit, so ids
            // over 256 characters cannot be sent.
            buf.writeUtf(entry.attachmentId, MAX_STRING_LENGTH);
            buf.writeInt(entry.tier);
            buf.writeInt(entry.price);
            
            // Null and empty nbt both become "absent", so an empty string sent from here arrives
            // as null.
            boolean hasNbt = entry.nbt != null && !entry.nbt.isEmpty();
            buf.writeBoolean(hasNbt);
            if (hasNbt) {
                // Nbt uses the buffer's general string limit instead of the 256-character limit
                // used for ids.
                buf.writeUtf(entry.nbt, FriendlyByteBuf.MAX_STRING_LENGTH);
            }
            
            buf.writeBoolean(entry.locked);
        }
    }

    public static PacketSyncModuleData decode(RegistryFriendlyByteBuf buf) {
        int size = buf.readInt();
        
        // A count outside 0 to 2000 gives an empty list and no entries are read; for example, a
        // count of 2001 decodes as zero modules.
        if (size < 0 || size > MAX_MODULES) {
            size = 0;
        }
        
        List<NetworkModuleEntry> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            String attachmentId = buf.readUtf(MAX_STRING_LENGTH);
            int tier = buf.readInt();
            int price = buf.readInt();
            
            String nbt = null;
            // The presence flag decides whether an nbt string follows, matching the hasNbt flag
            // that encode writes.
            if (buf.readBoolean()) {
                nbt = buf.readUtf(FriendlyByteBuf.MAX_STRING_LENGTH);
            }
            
            boolean locked = buf.readBoolean();
            list.add(new NetworkModuleEntry(attachmentId, tier, price, nbt, locked));
        }
        return new PacketSyncModuleData(list);
    }

    public static void handle(PacketSyncModuleData msg, IPayloadContext ctx) {
        // Converts each entry to the client model on the main game thread, then replaces the whole
        // client list in one call.
        ctx.enqueueWork(() -> {
            List<ClientModuleData.ModuleEntry> clientList = new ArrayList<>();
            for (NetworkModuleEntry e : msg.modules) {
                clientList.add(new ClientModuleData.ModuleEntry(e.attachmentId, e.tier, e.price, e.nbt, e.locked));
            }
            ClientModuleData.setModules(clientList);
        });
    }
}
