/*
 * Carries an empty notice telling the receiving client that the server runs this mod. On a client
 * distribution, the handler sets the public static boolean serverHasMod on ClientShopData to true,
 * using reflection on the main thread. Any failure to find or set that field is swallowed, so the
 * flag just keeps its previous value.
 */
package fun.velrivio.ciricbattle.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class PacketServerWelcome implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<PacketServerWelcome> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("ciricbattle", "server_welcome"));

    public static final StreamCodec<FriendlyByteBuf, PacketServerWelcome> STREAM_CODEC =
            CustomPacketPayload.codec(
                    (payload, buf) -> payload.encode(buf),
                    PacketServerWelcome::decode
            );

    public PacketServerWelcome() {}

    /**
     * Reads nothing from the buffer; it only lets decode build the payload without consuming
     * bytes.
     */
    public PacketServerWelcome(FriendlyByteBuf buf) {}

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void encode(FriendlyByteBuf buf) {
    }

    public static PacketServerWelcome decode(FriendlyByteBuf buf) {
        return new PacketServerWelcome(buf);
    }

    public static void handle(PacketServerWelcome msg, IPayloadContext context) {
        context.enqueueWork(() -> {
            // On a dedicated server the handler does nothing, because this check fails.
            if (FMLEnvironment.dist == Dist.CLIENT) {
                try {
                    // Reflection keeps client classes out of the server-side load path
                    Class<?> clientShopDataClass = Class.forName("fun.velrivio.ciricbattle.client.ClientShopData");
                    java.lang.reflect.Field field = clientShopDataClass.getField("serverHasMod");
                    field.setBoolean(null, true);
                } catch (Exception e) {
                }
            }
        });
    }
}
