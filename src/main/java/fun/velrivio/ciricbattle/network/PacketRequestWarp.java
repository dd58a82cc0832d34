/*
 * Handles a client request to teleport to a named region, carrying the region name and a flag
 * asking for admin handling. On the server main thread, the handler refuses knocked-down players
 * with a message and silently drops an empty or over-long name. It then hands the name to
 * WarpManager.startTeleport. The client's admin flag only counts when the player also holds
 * permission level 2 or higher.
 */
package fun.velrivio.ciricbattle.network;

import fun.velrivio.ciricbattle.server.WarpManager;
import fun.velrivio.ciricbattle.server.integration.PlayerReviveIntegration;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class PacketRequestWarp implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<PacketRequestWarp> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("ciricbattle", "request_warp"));

    public static final StreamCodec<FriendlyByteBuf, PacketRequestWarp> STREAM_CODEC =
            CustomPacketPayload.codec(
                    (payload, buf) -> payload.encode(buf),
                    PacketRequestWarp::decode
            );

    private static final int MAX_STRING_LENGTH = 256;

    private final String regionName;
    /**
     * Set by the client; handle combines it with the server's permission check before use.
     */
    private final boolean isAdmin;

    public PacketRequestWarp(String regionName, boolean isAdmin) {
        this.regionName = regionName;
        this.isAdmin = isAdmin;
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeUtf(regionName);
        buf.writeBoolean(isAdmin);
    }

    public static PacketRequestWarp decode(FriendlyByteBuf buf) {
        // Reads must follow the order in encode: the name first, then the flag.
        return new PacketRequestWarp(buf.readUtf(MAX_STRING_LENGTH), buf.readBoolean());
    }

    public static void handle(PacketRequestWarp msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            Player contextPlayer = ctx.player();
            if (!(contextPlayer instanceof ServerPlayer)) return;
            ServerPlayer player = (ServerPlayer) contextPlayer;

            // The knock check comes before name validation, so a knocked player gets the refusal
            // even for an invalid name.
            if (PlayerReviveIntegration.isKnocked(player)) {
                player.sendSystemMessage(Component.literal(
                        "§cВы не можете телепортироваться в нокнутом состоянии!"
                ));
                return;
            }

            if (msg.regionName == null || msg.regionName.isEmpty() || msg.regionName.length() > MAX_STRING_LENGTH) {
                return;
            }

            // A flag of true from a player below level 2 becomes false here.
            boolean admin = msg.isAdmin && player.hasPermissions(2);
            WarpManager.get().startTeleport(player, msg.regionName, admin);
        });
    }
}
