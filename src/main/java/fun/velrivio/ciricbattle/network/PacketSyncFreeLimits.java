/*
 * Sends two purchase counts, free weapons bought and free ammo bought, as a pair of ints, and on
 * receipt stores them in ClientFreeLimits on the main thread.
 */
package fun.velrivio.ciricbattle.network;

import fun.velrivio.ciricbattle.client.ClientFreeLimits;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class PacketSyncFreeLimits implements CustomPacketPayload {
    public static final Type<PacketSyncFreeLimits> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(
            "ciricbattle", "sync_free_limits"));
    public static final StreamCodec<FriendlyByteBuf, PacketSyncFreeLimits> STREAM_CODEC = CustomPacketPayload.codec(
            (payload, buf) -> payload.encode(buf),
            PacketSyncFreeLimits::decode
    );

    private final int freeWeaponsBought;
    private final int freeAmmoBought;

    public PacketSyncFreeLimits(int freeWeaponsBought, int freeAmmoBought) {
        this.freeWeaponsBought = freeWeaponsBought;
        this.freeAmmoBought = freeAmmoBought;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void encode(FriendlyByteBuf buf) {
        // Weapons count goes first, then ammo; decode depends on this order.
        buf.writeInt(freeWeaponsBought);
        buf.writeInt(freeAmmoBought);
    }

    public static PacketSyncFreeLimits decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so the first readInt fills freeWeaponsBought and
        // the second fills freeAmmoBought, matching encode.
        return new PacketSyncFreeLimits(buf.readInt(), buf.readInt());
    }

    public static void handle(PacketSyncFreeLimits msg, IPayloadContext ctx) {
        // Deferred so ClientFreeLimits is set on the main thread, not the network thread.
        ctx.enqueueWork(() -> ClientFreeLimits.set(msg.freeWeaponsBought, msg.freeAmmoBought));
    }
}
