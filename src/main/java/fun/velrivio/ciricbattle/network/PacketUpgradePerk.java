/*
 * Carries an upgrade id from client to server, where the handler raises that upgrade by one level
 * for the sending player. The codec writes and reads the id as a single UTF string. The handler
 * looks the id up in UpgradesConfig and reads the current level from PlayerDonateData. If the id
 * is unknown, the upgrade is already at its maximum or the next level has no entry, it sends a
 * chat message and stops. Otherwise it stores the new level, saves, resyncs upgrades and cooldowns
 * to the player, and plays a confirmation.
 */
package fun.velrivio.ciricbattle.network;

import fun.velrivio.ciricbattle.common.data.PlayerDonateData;
import fun.velrivio.ciricbattle.common.upgrade.UpgradesConfig;
import fun.velrivio.ciricbattle.server.VehicleCooldownManager;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class PacketUpgradePerk implements CustomPacketPayload {
    /**
     * type() returns this id, namespace "ciricbattle" and path "upgrade_perk", so the network
     * layer can route the payload to this class.
     */
    public static final CustomPacketPayload.Type<PacketUpgradePerk> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("ciricbattle", "upgrade_perk"));

    /**
     * Delegates to encode and decode, so the wire format is exactly one UTF string and both
     * methods must stay in step.
     */
    public static final StreamCodec<FriendlyByteBuf, PacketUpgradePerk> STREAM_CODEC = CustomPacketPayload.codec(
            (value, buf) -> value.encode(buf),
            buf -> PacketUpgradePerk.decode(buf)
    );

    private final String upgradeId;

    public PacketUpgradePerk(String upgradeId) {
        // A null id becomes an empty string, so encode never passes null to writeUtf.
        this.upgradeId = upgradeId != null ? upgradeId : "";
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeUtf(upgradeId);
    }

    public static PacketUpgradePerk decode(FriendlyByteBuf buf) {
        return new PacketUpgradePerk(buf.readUtf());
    }

    public static void handle(PacketUpgradePerk msg, IPayloadContext context) {
        // enqueueWork defers the body to the main server thread, because it reads and changes
        // player and saved data.
        context.enqueueWork(() -> {
            Player rawPlayer = context.player();
            // Returns silently when the context player is not a ServerPlayer.
            if (!(rawPlayer instanceof ServerPlayer player)) return;

            UpgradesConfig.UpgradeEntry entry = UpgradesConfig.get().getUpgrade(msg.upgradeId);
            if (entry == null) {
                player.sendSystemMessage(Component.literal("Улучшение не найдено!").withStyle(ChatFormatting.RED));
                return;
            }

            PlayerDonateData.PlayerDonateInfo donateInfo = PlayerDonateData.get()
                    .getOrCreatePlayerInfo(player.getUUID(), player.getName().getString());
            int currentLevel = donateInfo.getUpgradeLevel(msg.upgradeId);

            // With maxLevel 3, level 3 is rejected here and level 2 goes on to nextLevel 3.
            if (currentLevel >= entry.maxLevel) {
                player.sendSystemMessage(Component.literal("Это улучшение уже максимального уровня!").withStyle(ChatFormatting.YELLOW));
                return;
            }

            int nextLevel = currentLevel + 1;
            // A level within maxLevel can still lack an entry in the config, so the result is
            // checked for null.
            UpgradesConfig.LevelEntry lvlEntry = entry.getLevelEntry(nextLevel);
            if (lvlEntry == null) {
                player.sendSystemMessage(Component.literal("Ошибка уровня улучшения!").withStyle(ChatFormatting.RED));
                return;
            }

            // Apply upgrade
            donateInfo.setUpgradeLevel(msg.upgradeId, nextLevel);
            PlayerDonateData.save();

            // Sync packet back to player
            PacketHandler.sendToPlayer(new PacketSyncUpgrades(donateInfo.upgrades, UpgradesConfig.get().upgrades), player);
            VehicleCooldownManager.syncToPlayer(player);

            // Play success sound
            player.playNotifySound(SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 0.8f, 1.2f);
            // The § codes colour parts of the message, and nextLevel is the level that was just
            // stored.
            player.sendSystemMessage(Component.literal("§a✔ Улучшение §e" + entry.name + "§a успешно повышено до §e" + nextLevel + "§a ур.!"));
        });
    }
}
