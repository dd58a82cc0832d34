/*
 * Carries a player's contract state (offered contracts, an optional active contract, its progress,
 * three cooldown counts and an open-screen flag) as one payload. STREAM_CODEC routes writing
 * through encode and reading through decode, which must read fields in exactly the order encode
 * writes them. On receipt, handle passes every field to the proxy's handleSyncContracts on the
 * main thread.
 */
package fun.velrivio.ciricbattle.network;

import fun.velrivio.ciricbattle.BattleCraft;
import fun.velrivio.ciricbattle.common.contract.Contract;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class PacketSyncContracts implements CustomPacketPayload {
    public static final Type<PacketSyncContracts> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("ciricbattle", "sync_contracts"));
 
    public static final StreamCodec<FriendlyByteBuf, PacketSyncContracts> STREAM_CODEC = CustomPacketPayload.codec(
        (payload, buf) -> payload.encode(buf),
        PacketSyncContracts::decode
    );
    
    /**
     * Never null after construction: a null list becomes an empty one, so encode can always write
     * a size.
     */
    private final List<Contract> offers;
    /**
     * May be null for no active contract; encode then writes only a false flag and no contract
     * bytes.
     */
    private final Contract activeContract;
    private final int progress;
    private final int remainingCancelCooldown;
    private final int remainingTakeCooldown;
    private final int remainingRerollCooldown;
    private final boolean openScreen;

    public PacketSyncContracts(List<Contract> offers, Contract activeContract, int progress, int remainingCancelCooldown, int remainingTakeCooldown, int remainingRerollCooldown, boolean openScreen) {
        this.offers = offers != null ? offers : new ArrayList<>();
        this.activeContract = activeContract;
        this.progress = progress;
        this.remainingCancelCooldown = remainingCancelCooldown;
        this.remainingTakeCooldown = remainingTakeCooldown;
        this.remainingRerollCooldown = remainingRerollCooldown;
        this.openScreen = openScreen;
    }
    
    /**
     * Same as the full constructor with openScreen set to false.
     */
    public PacketSyncContracts(List<Contract> offers, Contract activeContract, int progress, int remainingCancelCooldown, int remainingTakeCooldown, int remainingRerollCooldown) {
        this(offers, activeContract, progress, remainingCancelCooldown, remainingTakeCooldown, remainingRerollCooldown, false);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Layout: int offer count, each offer, presence flag plus active contract if present, four
     * ints, then the openScreen flag; e.g. two offers and no active contract give 4 bytes, both
     * offers, 1 flag byte, 16 bytes and 1 more byte.
     */
    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(offers.size());
        for (Contract c : offers) c.encode(buf);
        buf.writeBoolean(activeContract != null);
        if (activeContract != null) activeContract.encode(buf);
        buf.writeInt(progress);
        buf.writeInt(remainingCancelCooldown);
        buf.writeInt(remainingTakeCooldown);
        buf.writeInt(remainingRerollCooldown);
        buf.writeBoolean(openScreen);
    }
    
    public static PacketSyncContracts decode(FriendlyByteBuf buf) {
        int size = buf.readInt();
        List<Contract> offers = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            offers.add(Contract.decode(buf));
        }
        boolean hasActive = buf.readBoolean();
        // Contract bytes are read only after a true flag; otherwise the next bytes belong to
        // progress.
        Contract active = hasActive ? Contract.decode(buf) : null;
        int progress = buf.readInt();
        int cancelCd = buf.readInt();
        int takeCd = buf.readInt();
        int rerollCd = buf.readInt();
        boolean openScreen = buf.readBoolean();
        return new PacketSyncContracts(offers, active, progress, cancelCd, takeCd, rerollCd, openScreen);
    }
    
    public static void handle(PacketSyncContracts msg, IPayloadContext ctx) {
        // enqueueWork runs the update on the main thread rather than the network thread that
        // delivered the packet.
        ctx.enqueueWork(() -> BattleCraft.PROXY.handleSyncContracts(msg.offers, msg.activeContract, msg.progress, msg.remainingCancelCooldown, msg.remainingTakeCooldown, msg.remainingRerollCooldown, msg.openScreen));
    }
}
