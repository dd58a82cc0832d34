/*
 * Sends a player's upgrade levels together with the full list of upgrade definitions, each holding
 * its own list of level entries. encode flattens the nested structure into counts followed by
 * records, and decode rebuilds fresh UpgradeEntry and LevelEntry objects in the same order. Nulls
 * are normalized along the way: the constructor swaps null collections for empty ones, and encode
 * writes empty strings and a zero level count in their place. handle forwards both collections to
 * BattleCraft.PROXY on the main game thread.
 */
package fun.velrivio.ciricbattle.network;

import fun.velrivio.ciricbattle.BattleCraft;
import fun.velrivio.ciricbattle.common.upgrade.UpgradesConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class PacketSyncUpgrades implements CustomPacketPayload {
    public static final Type<PacketSyncUpgrades> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("ciricbattle", "sync_upgrades"));
    public static final StreamCodec<FriendlyByteBuf, PacketSyncUpgrades> STREAM_CODEC = CustomPacketPayload.codec(
        (packet, buf) -> packet.encode(buf),
        buf -> decode(buf)
    );

    private final Map<String, Integer> playerLevels;
    private final List<UpgradesConfig.UpgradeEntry> upgrades;

    public PacketSyncUpgrades(Map<String, Integer> playerLevels, List<UpgradesConfig.UpgradeEntry> upgrades) {
        // Replacing null with an empty collection lets encode call size() and iterate without a
        // NullPointerException.
        this.playerLevels = playerLevels != null ? playerLevels : new HashMap<>();
        this.upgrades = upgrades != null ? upgrades : new ArrayList<>();
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(playerLevels.size());
        for (var e : playerLevels.entrySet()) {
            buf.writeUtf(e.getKey());
            // Level values are unboxed when written, so a null value throws NullPointerException.
            buf.writeInt(e.getValue());
        }
        buf.writeInt(upgrades.size());
        for (UpgradesConfig.UpgradeEntry u : upgrades) {
            // A null string goes out as empty, so after decoding the field is empty rather than
            // null; null does not survive the round trip.
            buf.writeUtf(u.id != null ? u.id : "");
            buf.writeUtf(u.name != null ? u.name : "");
            buf.writeUtf(u.description != null ? u.description : "");
            buf.writeUtf(u.category != null ? u.category : "");
            buf.writeUtf(u.icon != null ? u.icon : "");
            // Default and max level are sent as given and are not checked against the number of
            // level entries.
            buf.writeInt(u.defaultLevel);
            buf.writeInt(u.maxLevel);
            // A null levels list is sent as count 0; decode then builds an empty list, so the
            // client never sees null levels.
            buf.writeInt(u.levels != null ? u.levels.size() : 0);
            if (u.levels != null) {
                for (UpgradesConfig.LevelEntry l : u.levels) {
                    buf.writeInt(l.level);
                    buf.writeInt(l.price);
                    buf.writeDouble(l.value);
                    buf.writeUtf(l.valueDisplay != null ? l.valueDisplay : "");
                }
            }
        }
    }

    public static PacketSyncUpgrades decode(FriendlyByteBuf buf) {
        // No upper bound is applied here, and readUtf without an argument uses the buffer's
        // default maximum length.
        int levelSize = buf.readInt();
        Map<String, Integer> playerLevels = new HashMap<>();
        for (int i = 0; i < levelSize; i++) {
            String key = buf.readUtf();
            int val = buf.readInt();
            playerLevels.put(key, val);
        }
        int upgSize = buf.readInt();
        List<UpgradesConfig.UpgradeEntry> upgrades = new ArrayList<>();
        for (int i = 0; i < upgSize; i++) {
            // Each entry is built empty and filled field by field in the exact order encode wrote
            // them.
            UpgradesConfig.UpgradeEntry u = new UpgradesConfig.UpgradeEntry();
            u.id = buf.readUtf();
            u.name = buf.readUtf();
            u.description = buf.readUtf();
            u.category = buf.readUtf();
            u.icon = buf.readUtf();
            u.defaultLevel = buf.readInt();
            u.maxLevel = buf.readInt();
            int lvlCount = buf.readInt();
            // Always assigned a new list, even when the count is 0.
            u.levels = new ArrayList<>();
            for (int j = 0; j < lvlCount; j++) {
                UpgradesConfig.LevelEntry l = new UpgradesConfig.LevelEntry();
                l.level = buf.readInt();
                l.price = buf.readInt();
                l.value = buf.readDouble();
                l.valueDisplay = buf.readUtf();
                u.levels.add(l);
            }
            upgrades.add(u);
        }
        return new PacketSyncUpgrades(playerLevels, upgrades);
    }

    public static void handle(PacketSyncUpgrades msg, IPayloadContext context) {
        context.enqueueWork(() -> {
             // Both decoded collections are passed on unchanged to handleSyncUpgrades.
             BattleCraft.PROXY.handleSyncUpgrades(msg.playerLevels, msg.upgrades);
        });
    }
}
