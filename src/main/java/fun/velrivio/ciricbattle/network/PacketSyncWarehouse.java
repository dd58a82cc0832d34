/*
 * Carries a team name, a list of WarehouseItem entries and a flag for opening the screen, and
 * hands them to BattleCraft.PROXY.handleSyncWarehouse once decoded. encode and decode must keep
 * the same field order: team name, flag, item count, then each item through WarehouseItem's own
 * encode and decode. The constructor replaces null arguments with an empty name or an empty list,
 * so encode never meets null for either field.
 */
package fun.velrivio.ciricbattle.network;

import fun.velrivio.ciricbattle.BattleCraft;
import fun.velrivio.ciricbattle.common.warehouse.WarehouseItem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class PacketSyncWarehouse implements CustomPacketPayload {

    public static final Type<PacketSyncWarehouse> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("ciricbattle", "sync_warehouse"));

    /**
     * The registry-aware buffer type is used because it is what each WarehouseItem's encode and
     * decode receive.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PacketSyncWarehouse> STREAM_CODEC =
            CustomPacketPayload.codec(
                    (packet, buf) -> packet.encode(buf),
                    buf -> decode(buf)
            );

    private final String teamName;
    private final List<WarehouseItem> items;
    private final boolean openScreen;

    public PacketSyncWarehouse(String teamName, List<WarehouseItem> items, boolean openScreen) {
        // Without this default, writeUtf in encode would be handed null; an empty name is sent
        // instead.
        this.teamName = teamName != null ? teamName : "";
        this.items = items != null ? items : new ArrayList<>();
        this.openScreen = openScreen;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void encode(RegistryFriendlyByteBuf buf) {
        // This order must match decode exactly, since the fields carry no tags; swapping two
        // writes would make the reader take the flag byte as part of the count.
        buf.writeUtf(teamName);
        buf.writeBoolean(openScreen);
        buf.writeInt(items.size());
        for (WarehouseItem item : items) {
            item.encode(buf);
        }
    }

    public static PacketSyncWarehouse decode(RegistryFriendlyByteBuf buf) {
        String teamName = buf.readUtf();
        boolean openScreen = buf.readBoolean();
        int size = buf.readInt();
        // Math.max keeps the initial capacity from going negative; a negative count also skips the
        // loop, so the list comes back empty.
        List<WarehouseItem> items = new ArrayList<>(Math.max(0, size));
        for (int i = 0; i < size; i++) {
            items.add(WarehouseItem.decode(buf));
        }
        return new PacketSyncWarehouse(teamName, items, openScreen);
    }

    public static void handle(PacketSyncWarehouse msg, IPayloadContext ctx) {
        // Work is queued so the proxy call runs on the main thread, which receives the three
        // decoded values unchanged.
        ctx.enqueueWork(() -> {
            BattleCraft.PROXY.handleSyncWarehouse(msg.teamName, msg.items, msg.openScreen);
        });
    }

    public String getTeamName() {
        return teamName;
    }

    public List<WarehouseItem> getItems() {
        return items;
    }

    public boolean isOpenScreen() {
        return openScreen;
    }
}
