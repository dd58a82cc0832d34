/*
 * Sends a tutorial trigger, a TriggerType and a string of at most 256 characters, to the client,
 * where TutorialManager.onServerTrigger receives it. encode writes the enum then the string, and
 * decode reads them back in that order. A null string becomes empty in the constructor. handle
 * passes the trigger on only when running on the client distribution.
 */
package fun.velrivio.ciricbattle.network;

import fun.velrivio.ciricbattle.client.tutorial.TutorialManager;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Пакет от сервера к клиенту для активации этапов туториала
 *
 */
public class PacketTutorialTrigger implements CustomPacketPayload {

    public static final Type<PacketTutorialTrigger> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("ciricbattle", "tutorial_trigger"));

    public static final StreamCodec<FriendlyByteBuf, PacketTutorialTrigger> STREAM_CODEC =
            CustomPacketPayload.codec(
                    (packet, buf) -> packet.encode(buf),
                    buf -> decode(buf)
            );

    /**
     * writeEnum sends a constant's ordinal, so reordering these constants changes which trigger a
     * received value means.
     */
    public enum TriggerType {
        CAPTURE_REGION,     // Захват региона
        TELEPORT_TO_REGION, // Телепортация к региону
        TELEPORT_TO_PLAYER, // Телепортация к игроку
        BUY_ATTACHMENT      // Покупка обвеса
    }

    private final TriggerType triggerType;
    private final String data;

    public PacketTutorialTrigger(TriggerType triggerType, String data) {
        this.triggerType = triggerType;
        // Replacing null with an empty string keeps writeUtf in encode from being handed null.
        this.data = data != null ? data : "";
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeEnum(triggerType);
        // The 256-character cap here must equal the cap in decode, or strings of allowed length
        // could fail to read.
        buf.writeUtf(data, 256);
    }

    public static PacketTutorialTrigger decode(FriendlyByteBuf buf) {
        return new PacketTutorialTrigger(
                buf.readEnum(TriggerType.class),
                buf.readUtf(256)
        );
    }

    public static void handle(PacketTutorialTrigger msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // The dist check keeps the client-only TutorialManager from being called when this
            // runs on a dedicated server.
            if (FMLEnvironment.dist == Dist.CLIENT) {
                TutorialManager.getInstance().onServerTrigger(msg.triggerType, msg.data);
            }
        });
    }

    public TriggerType getTriggerType() {
        return triggerType;
    }

    public String getData() {
        return data;
    }
}
