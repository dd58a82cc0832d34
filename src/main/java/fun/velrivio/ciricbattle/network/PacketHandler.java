/*
 * Declares the mod's custom network payloads with NeoForge and offers thin send helpers around
 * PacketDistributor. register binds each payload's TYPE id and STREAM_CODEC to its static handle
 * method, split by direction: playToServer entries are client requests the server acts on, and
 * playToClient entries are server updates the client applies. Sending code builds a payload object
 * and passes it to sendToServer, sendToPlayer or sendToAll. The codec serializes it, and on the
 * far side the registered handler receives the decoded instance with its IPayloadContext. A
 * payload must be registered here before it can be sent.
 */
package fun.velrivio.ciricbattle.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class PacketHandler {

    /**
     * Version string handed to the registrar for every payload below. Both sides must register the
     * same string, so change it whenever any payload's fields or their wire order change; an
     * out-of-date client then fails channel negotiation instead of misreading bytes.
     */
    private static final String PROTOCOL_VERSION = "2";

    /**
     * Must run while RegisterPayloadHandlersEvent is being posted, because payload types can only
     * be registered during that event. Each TYPE id may appear once, and NeoForge throws on a
     * duplicate registration of the same id.
     */
    public static void register(RegisterPayloadHandlersEvent event) {
        // One registrar serves every payload below, so they all share PROTOCOL_VERSION and move to
        // a new version together.
        PayloadRegistrar registrar = event.registrar(PROTOCOL_VERSION);

        // ====== Клиент → Сервер ======
        registrar.playToServer(PacketBuyItem.TYPE, PacketBuyItem.STREAM_CODEC,
                (payload, context) -> PacketBuyItem.handle(payload, context));

        // Each entry pairs the payload's TYPE, the codec that reads and writes it, and a lambda
        // that forwards the decoded payload and its context to that class's static handle.
        // playToServer means only the client may send it, and the handler runs on the server.
        registrar.playToServer(PacketCheckServer.TYPE, PacketCheckServer.STREAM_CODEC,
                (payload, context) -> PacketCheckServer.handle(payload, context));

        registrar.playToServer(PacketOpenShop.TYPE, PacketOpenShop.STREAM_CODEC,
                (payload, context) -> PacketOpenShop.handle(payload, context));

        registrar.playToServer(PacketOpenVirtualChest.TYPE, PacketOpenVirtualChest.STREAM_CODEC,
                (payload, context) -> PacketOpenVirtualChest.handle(payload, context));

        registrar.playToServer(PacketRequestJoinSquad.TYPE, PacketRequestJoinSquad.STREAM_CODEC,
                (payload, context) -> PacketRequestJoinSquad.handle(payload, context));

        registrar.playToServer(PacketRequestJoinTeam.TYPE, PacketRequestJoinTeam.STREAM_CODEC,
                (payload, context) -> PacketRequestJoinTeam.handle(payload, context));

        registrar.playToServer(PacketRequestWarp.TYPE, PacketRequestWarp.STREAM_CODEC,
                (payload, context) -> PacketRequestWarp.handle(payload, context));

        registrar.playToServer(PacketTeleportToPoint.TYPE, PacketTeleportToPoint.STREAM_CODEC,
                (payload, context) -> PacketTeleportToPoint.handle(payload, context));

        registrar.playToServer(PacketTransferMoney.TYPE, PacketTransferMoney.STREAM_CODEC,
                (payload, context) -> PacketTransferMoney.handle(payload, context));

        registrar.playToServer(PacketBuyModule.TYPE, PacketBuyModule.STREAM_CODEC,
                (payload, context) -> PacketBuyModule.handle(payload, context));

        registrar.playToServer(PacketUnloadModule.TYPE, PacketUnloadModule.STREAM_CODEC,
                (payload, context) -> PacketUnloadModule.handle(payload, context));

        registrar.playToServer(PacketGiveCreativeModule.TYPE, PacketGiveCreativeModule.STREAM_CODEC,
                (payload, context) -> PacketGiveCreativeModule.handle(payload, context));

        registrar.playToServer(PacketTeleportToPlayer.TYPE, PacketTeleportToPlayer.STREAM_CODEC,
                (payload, context) -> PacketTeleportToPlayer.handle(payload, context));

        // ── Контракты ──
        registrar.playToServer(PacketRequestContracts.TYPE, PacketRequestContracts.STREAM_CODEC,
                (payload, context) -> PacketRequestContracts.handle(payload, context));

        registrar.playToServer(PacketAcceptContract.TYPE, PacketAcceptContract.STREAM_CODEC,
                (payload, context) -> PacketAcceptContract.handle(payload, context));

        registrar.playToServer(PacketCancelContract.TYPE, PacketCancelContract.STREAM_CODEC,
                (payload, context) -> PacketCancelContract.handle(payload, context));

        registrar.playToServer(PacketRerollContracts.TYPE, PacketRerollContracts.STREAM_CODEC,
                (payload, context) -> PacketRerollContracts.handle(payload, context));

        // ── Склад/Прокачка ──
        registrar.playToServer(PacketTakeWarehouseItem.TYPE, PacketTakeWarehouseItem.STREAM_CODEC,
                (payload, context) -> PacketTakeWarehouseItem.handle(payload, context));

        registrar.playToServer(PacketUpgradePerk.TYPE, PacketUpgradePerk.STREAM_CODEC,
                (payload, context) -> PacketUpgradePerk.handle(payload, context));

        // ====== Сервер → Клиент ======
        registrar.playToClient(PacketCaptureNotification.TYPE, PacketCaptureNotification.STREAM_CODEC,
                (payload, context) -> PacketCaptureNotification.handle(payload, context));

        // playToClient entries work the other way round: only the server sends them, and their
        // handle methods run on the client. PacketMatchEnd.handle, for one, queues its work with
        // enqueueWork before acting on the data.
        registrar.playToClient(PacketForceTeamSelection.TYPE, PacketForceTeamSelection.STREAM_CODEC,
                (payload, context) -> PacketForceTeamSelection.handle(payload, context));

        registrar.playToClient(PacketOpenShopResponse.TYPE, PacketOpenShopResponse.STREAM_CODEC,
                (payload, context) -> PacketOpenShopResponse.handle(payload, context));

        registrar.playToClient(PacketOpenTeleportUI.TYPE, PacketOpenTeleportUI.STREAM_CODEC,
                (payload, context) -> PacketOpenTeleportUI.handle(payload, context));

        registrar.playToClient(PacketOpenWarp.TYPE, PacketOpenWarp.STREAM_CODEC,
                (payload, context) -> PacketOpenWarp.handle(payload, context));

        registrar.playToClient(PacketServerWelcome.TYPE, PacketServerWelcome.STREAM_CODEC,
                (payload, context) -> PacketServerWelcome.handle(payload, context));

        registrar.playToClient(PacketSyncCaptures.TYPE, PacketSyncCaptures.STREAM_CODEC,
                (payload, context) -> PacketSyncCaptures.handle(payload, context));

        registrar.playToClient(PacketSyncCooldowns.TYPE, PacketSyncCooldowns.STREAM_CODEC,
                (payload, context) -> PacketSyncCooldowns.handle(payload, context));

        registrar.playToClient(PacketSyncPoints.TYPE, PacketSyncPoints.STREAM_CODEC,
                (payload, context) -> PacketSyncPoints.handle(payload, context));

        registrar.playToClient(PacketSyncRegions.TYPE, PacketSyncRegions.STREAM_CODEC,
                (payload, context) -> PacketSyncRegions.handle(payload, context));

        registrar.playToClient(PacketSyncShopData.TYPE, PacketSyncShopData.STREAM_CODEC,
                (payload, context) -> PacketSyncShopData.handle(payload, context));

        registrar.playToClient(PacketSyncSquads.TYPE, PacketSyncSquads.STREAM_CODEC,
                (payload, context) -> PacketSyncSquads.handle(payload, context));

        registrar.playToClient(PacketSyncTeamBalance.TYPE, PacketSyncTeamBalance.STREAM_CODEC,
                (payload, context) -> PacketSyncTeamBalance.handle(payload, context));

        registrar.playToClient(PacketSyncTeamPoints.TYPE, PacketSyncTeamPoints.STREAM_CODEC,
                (payload, context) -> PacketSyncTeamPoints.handle(payload, context));

        registrar.playToClient(PacketSyncTier.TYPE, PacketSyncTier.STREAM_CODEC,
                (payload, context) -> PacketSyncTier.handle(payload, context));

        registrar.playToClient(PacketSyncVehicleCooldowns.TYPE, PacketSyncVehicleCooldowns.STREAM_CODEC,
                (payload, context) -> PacketSyncVehicleCooldowns.handle(payload, context));

        registrar.playToClient(PacketSyncFreeLimits.TYPE, PacketSyncFreeLimits.STREAM_CODEC,
                (payload, context) -> PacketSyncFreeLimits.handle(payload, context));

        registrar.playToClient(PacketTutorialTrigger.TYPE, PacketTutorialTrigger.STREAM_CODEC,
                (payload, context) -> PacketTutorialTrigger.handle(payload, context));

        // ── Модули, контракты, радар, склад, прокачка ──
        registrar.playToClient(PacketSyncModuleData.TYPE, PacketSyncModuleData.STREAM_CODEC,
                (payload, context) -> PacketSyncModuleData.handle(payload, context));

        registrar.playToClient(PacketSyncContracts.TYPE, PacketSyncContracts.STREAM_CODEC,
                (payload, context) -> PacketSyncContracts.handle(payload, context));

        registrar.playToClient(PacketSyncCaptureRadar.TYPE, PacketSyncCaptureRadar.STREAM_CODEC,
                (payload, context) -> PacketSyncCaptureRadar.handle(payload, context));

        registrar.playToClient(PacketSyncWarehouse.TYPE, PacketSyncWarehouse.STREAM_CODEC,
                (payload, context) -> PacketSyncWarehouse.handle(payload, context));

        registrar.playToClient(PacketSyncUpgrades.TYPE, PacketSyncUpgrades.STREAM_CODEC,
                (payload, context) -> PacketSyncUpgrades.handle(payload, context));

        // ── Статистика матча ──
        registrar.playToClient(PacketSyncMatchStats.TYPE, PacketSyncMatchStats.STREAM_CODEC,
                (payload, context) -> PacketSyncMatchStats.handle(payload, context));

        // Registration order does not decide which handler receives a payload, since NeoForge
        // dispatches incoming payloads by their TYPE id.
        registrar.playToClient(PacketMatchEnd.TYPE, PacketMatchEnd.STREAM_CODEC,
                (payload, context) -> PacketMatchEnd.handle(payload, context));
    }

    /**
     * Client-side helper: the packet goes over the local player's connection to the server, where
     * the playToServer handler registered for its TYPE runs.
     */
    public static void sendToServer(CustomPacketPayload packet) {
        PacketDistributor.sendToServer(packet);
    }

    /**
     * Server-side helper for a single recipient.
     */
    public static void sendToPlayer(CustomPacketPayload packet, ServerPlayer player) {
        // A null player, or one whose connection field is null, is skipped silently. The caller
        // gets no error and the payload is simply not sent, so a caller that needs delivery must
        // check this itself.
        if (player != null && player.connection != null) {
            PacketDistributor.sendToPlayer(player, packet);
        }
    }

    /**
     * Sends one copy of the payload to every player currently connected to the server. This is the
     * broadcast path for playToClient payloads such as PacketMatchEnd.
     */
    public static void sendToAll(CustomPacketPayload packet) {
        PacketDistributor.sendToAllPlayers(packet);
    }
}
