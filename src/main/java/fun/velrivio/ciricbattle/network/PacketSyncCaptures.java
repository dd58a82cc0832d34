/*
 * Carries the per-region capture state from the server-side capture manager to the client as one
 * map keyed by region id. fromStates copies each manager record into a SyncInfo, encode writes a
 * count and then the fields of each entry, and decode rebuilds the map. Decode first tries the
 * current layout and, if that fails or leaves bytes unread, rereads the same bytes as an older
 * layout without the blue and red counts. handle hands the finished map to ClientCaptureData on
 * the main thread.
 */
package fun.velrivio.ciricbattle.network;

import fun.velrivio.ciricbattle.client.ClientCaptureData;
import fun.velrivio.ciricbattle.server.capture.CaptureManager;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class PacketSyncCaptures implements CustomPacketPayload {
    public static final Type<PacketSyncCaptures> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("ciricbattle", "sync_captures"));
    
    /**
     * Builds the stream codec from the instance encode method and the static decode factory, so
     * both must keep the same field order.
     */
    public static final StreamCodec<FriendlyByteBuf, PacketSyncCaptures> STREAM_CODEC = CustomPacketPayload.codec(
        (payload, buf) -> payload.encode(buf),
        PacketSyncCaptures::decode
    );
    
    // 最大文字列長の制限
    private static final int MAX_STRING_LENGTH = 256;
    
    // 最大キャプチャ数の制限
    private static final int MAX_CAPTURES = 1000;

    /**
     * Snapshot of one region's capture state as it travels over the wire; a null team means no
     * team is capturing.
     */
    public static class SyncInfo {
        public String team;
        public float progress;
        public boolean isContested;
        public int attackers;
        public int defenders;
        public int blueCount;
        public int redCount;

        /**
         * Used for payloads in the older layout, which has no blue or red counts, so both default
         * to zero.
         */
        public SyncInfo(String team, float progress, boolean isContested, int attackers, int defenders) {
            this(team, progress, isContested, attackers, defenders, 0, 0);
        }

        public SyncInfo(String team, float progress, boolean isContested, int attackers, int defenders, int blueCount, int redCount) {
            this.team = team;
            this.progress = progress;
            this.isContested = isContested;
            this.attackers = attackers;
            this.defenders = defenders;
            this.blueCount = blueCount;
            this.redCount = redCount;
        }
    }

    private final Map<String, SyncInfo> captures;

    // ManagerのMapを取り直して送る（コンパクトに）
    public static PacketSyncCaptures fromStates(Map<String, CaptureManager.RegionCaptureData> states) {
        Map<String, SyncInfo> map = new HashMap<>();
        for (Map.Entry<String, CaptureManager.RegionCaptureData> entry : states.entrySet()) {
            map.put(entry.getKey(), new SyncInfo(entry.getValue().capturingTeam, entry.getValue().progress, entry.getValue().isContested, entry.getValue().attackersCount, entry.getValue().defendersCount, entry.getValue().blueCount, entry.getValue().redCount));
        }
        return new PacketSyncCaptures(map);
    }

    /**
     * Keeps the given map as it is, without copying it.
     */
    public PacketSyncCaptures(Map<String, SyncInfo> map) {
        this.captures = map;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(captures.size());
        captures.forEach((region, info) -> {
            buf.writeUtf(region);
            // A null team is sent as an empty string, and decode turns an empty string back into
            // null.
            buf.writeUtf(info.team != null ? info.team : "");
            buf.writeFloat(info.progress);
            buf.writeBoolean(info.isContested);
            buf.writeInt(info.attackers);
            buf.writeInt(info.defenders);
            buf.writeInt(info.blueCount);
            buf.writeInt(info.redCount);
        });
    }

    public static PacketSyncCaptures decode(FriendlyByteBuf buf) {
        Map<String, SyncInfo> map = new HashMap<>();
        
        // Fewer than 4 bytes means there is no room for the count, so an empty map is returned.
        if (!buf.isReadable(4)) {
            return new PacketSyncCaptures(map);
        }
        
        // Remembered so the fallback can rewind and parse the same bytes again in the older
        // layout.
        int startIdx = buf.readerIndex();
        int size = buf.readInt();
        
        if (size < 0) {
            return new PacketSyncCaptures(map);
        }

        boolean newFormatSuccess = false;
        try {
            // Each entry in the current layout has two strings, a float, a boolean and four ints.
            for (int i = 0; i < size; i++) {
                String region = buf.readUtf(MAX_STRING_LENGTH);
                String team = buf.readUtf(MAX_STRING_LENGTH);
                if (team.isEmpty()) team = null;
                float progress = buf.readFloat();
                boolean contested = buf.readBoolean();
                int attackers = buf.readInt();
                int defenders = buf.readInt();
                int blueCount = buf.readInt();
                int redCount = buf.readInt();
                
                if (map.size() < MAX_CAPTURES) map.put(region, new SyncInfo(team, progress, contested, attackers, defenders, blueCount, redCount));
            }
            
            // The current layout only counts as parsed if it used every byte exactly. For example,
            // with a count of 1 and an older-layout entry, the current-layout read needs 8 more
            // bytes than the buffer holds and throws, which leads to the fallback.
            if (buf.readableBytes() == 0) {
                newFormatSuccess = true;
            }
        } catch (Exception ignored) {
            newFormatSuccess = false;
        }

        if (!newFormatSuccess) {
            // Rewinds to the count and throws away any partly built map before the second attempt.
            buf.readerIndex(startIdx);
            map.clear();
            try {
                size = buf.readInt();
                // Older layout: two strings, a float, a boolean and two ints per entry. The loop
                // also stops early once no bytes remain.
                for (int i = 0; i < size && buf.isReadable(); i++) {
                    String region = buf.readUtf(MAX_STRING_LENGTH);
                    String team = buf.readUtf(MAX_STRING_LENGTH);
                    if (team.isEmpty()) team = null;
                    float progress = buf.readFloat();
                    boolean contested = buf.readBoolean();
                    int attackers = buf.readInt();
                    int defenders = buf.readInt();
                    map.put(region, new SyncInfo(team, progress, contested, attackers, defenders, 0, 0));
                }
                // Skips any bytes still left so that the buffer ends fully read.
                if (buf.isReadable()) buf.skipBytes(buf.readableBytes());
            } catch (Exception ignored) {
                if (buf.isReadable()) {
                    buf.skipBytes(buf.readableBytes());
                }
            }
            return new PacketSyncCaptures(map);
        }
        return new PacketSyncCaptures(map);
    }
    
    public static void handle(PacketSyncCaptures msg, IPayloadContext ctx) {
        // enqueueWork runs the update on the main game thread instead of the network thread.
        ctx.enqueueWork(() -> {
            ClientCaptureData.updateCaptures(msg.captures);
        });
    }
}
