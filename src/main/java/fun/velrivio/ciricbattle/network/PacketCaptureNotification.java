/*
 * Carries a capture-point event (START, SUCCESS or INTERRUPT) together with region, team, owner
 * team, player and reason strings, for display on the client. The codec calls encode and decode,
 * which must keep the same field order: the enum first, then the five strings. Null optional
 * strings travel as empty strings, and the getters turn empty back into null. On the client,
 * handle hands the decoded packet to a HUD class located by name.
 */
package fun.velrivio.ciricbattle.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Пакет для отправки уведомлений на клиент о захвате или срыве захвата точки.
 */
public class PacketCaptureNotification implements CustomPacketPayload {
    
    public static final CustomPacketPayload.Type<PacketCaptureNotification> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("ciricbattle", "capture_notification"));
    
    public static final StreamCodec<FriendlyByteBuf, PacketCaptureNotification> STREAM_CODEC = CustomPacketPayload.codec(
            (payload, buf) -> payload.encode(buf),
            PacketCaptureNotification::decode
    );

    /**
     * Each decoded string may be at most 256 characters, because readUtf throws on longer input
     * and the packet then fails to decode.
     */
    private static final int MAX_STRING_LENGTH = 256;

    /**
     * Тип уведомления о захвате.
     */
    public enum Type {
        START,      // Начат захват точки
        SUCCESS,    // Точка захвачена
        INTERRUPT   // Захват сорван
    }

    private final Type type;
    private final String regionName;
    private final String teamName;
    private final String ownerTeam;
    private final String playerName;
    private final String reason;

    /**
     * Создаёт пакет уведомления о захвате.
     * @param type тип уведомления
     * @param regionName название региона
     * @param teamName название команды
     * @param ownerTeam название команды-владельца
     * @param playerName имя игрока
     * @param reason причина прерывания
     */
    public PacketCaptureNotification(Type type, String regionName, String teamName, String ownerTeam, String playerName, String reason) {
        this.type = type;
        this.regionName = regionName;
        this.teamName = teamName;
        this.ownerTeam = ownerTeam;
        this.playerName = playerName;
        this.reason = reason;
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Optional strings are replaced by "" so the wire format needs no null marker. regionName gets
     * no such substitution, so it must be non-null when the packet is built.
     */
    public void encode(FriendlyByteBuf buf) {
        buf.writeEnum(this.type);
        buf.writeUtf(this.regionName);
        buf.writeUtf(this.teamName != null ? this.teamName : "");
        buf.writeUtf(this.ownerTeam != null ? this.ownerTeam : "");
        buf.writeUtf(this.playerName != null ? this.playerName : "");
        buf.writeUtf(this.reason != null ? this.reason : "");
    }

    /**
     * Reads in exactly the order encode writes. All five strings share one type, so swapping two
     * reads would silently put values into the wrong fields.
     */
    public static PacketCaptureNotification decode(FriendlyByteBuf buf) {
        return new PacketCaptureNotification(
                buf.readEnum(Type.class),
                buf.readUtf(MAX_STRING_LENGTH),
                buf.readUtf(MAX_STRING_LENGTH),
                buf.readUtf(MAX_STRING_LENGTH),
                buf.readUtf(MAX_STRING_LENGTH),
                buf.readUtf(MAX_STRING_LENGTH)
        );
    }

    public static void handle(PacketCaptureNotification msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // The HUD class and its static addNotification(PacketCaptureNotification) are found by
            // name at runtime, so this class holds no compile-time reference to client code. On a
            // dedicated server the dist check skips the lookup. invoke gets null as its receiver
            // because the method is static.
            if (FMLEnvironment.dist == Dist.CLIENT) {
                try {
                    Class<?> clientNotificationHUDClass = Class.forName("fun.velrivio.ciricbattle.client.ClientNotificationHUD");
                    java.lang.reflect.Method addNotificationMethod = clientNotificationHUDClass.getMethod("addNotification", PacketCaptureNotification.class);
                    addNotificationMethod.invoke(null, msg);
                } catch (Exception e) {
                    // Errors while showing the notification are ignored
                }
            }
        });
    }

    public Type getType() {
        return type;
    }

    public String getRegionName() {
        return regionName;
    }

    /**
     * For example, a null teamName is encoded as "", decoded as "", and returned here as null. A
     * team name that was deliberately empty also comes back as null.
     */
    public String getTeamName() {
        return teamName.isEmpty() ? null : teamName;
    }

    public String getOwnerTeam() {
        return ownerTeam.isEmpty() ? null : ownerTeam;
    }

    public String getPlayerName() {
        return playerName.isEmpty() ? null : playerName;
    }

    public String getReason() {
        return reason.isEmpty() ? null : reason;
    }
}
