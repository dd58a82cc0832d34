/*
 * Carries one skip flag to the client and opens the team selection screen once the client reports
 * an active game. The handler stores the request in two static pending fields and tries to open
 * the screen at once. If no game is active yet, the request stays pending. The client tick handler
 * then retries after every tick until the game becomes active, and clears the request once the
 * screen is opened.
 */
package fun.velrivio.ciricbattle.network;

import fun.velrivio.ciricbattle.client.ClientTeamData;
import fun.velrivio.ciricbattle.client.TeamSelectionScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class PacketForceTeamSelection implements CustomPacketPayload {

    public static final Type<PacketForceTeamSelection> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("ciricbattle", "force_team_selection"));

    public static final StreamCodec<FriendlyByteBuf, PacketForceTeamSelection> STREAM_CODEC =
            CustomPacketPayload.codec(PacketForceTeamSelection::encode, PacketForceTeamSelection::decode);

    /**
     * Tells the screen whether the player may skip the choice; it is the only value in the
     * payload.
     */
    private final boolean canSkip;

    public PacketForceTeamSelection(boolean canSkip) { this.canSkip = canSkip; }

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(this.canSkip);
    }

    public static PacketForceTeamSelection decode(FriendlyByteBuf buf) {
        return new PacketForceTeamSelection(buf.readBoolean());
    }

    // Статические поля для отложенного открытия (клиент)
    private static boolean pendingTeamSelection = false;
    /**
     * Shared by the packet handler and the tick handler; a newer packet overwrites it, so only the
     * last skip flag received is used.
     */
    private static boolean pendingCanSkip = false;

    public static void handle(PacketForceTeamSelection msg, IPayloadContext ctx) {
        // Runs the work on the main game thread, so the screen is set there and not on the network
        // thread.
        ctx.enqueueWork(() -> {
            if (FMLEnvironment.dist == Dist.CLIENT) {
                pendingTeamSelection = true;
                pendingCanSkip = msg.canSkip;
                openTeamSelectionScreen();
            }
        });
    }

    private static void openTeamSelectionScreen() {
        if (FMLEnvironment.dist == Dist.CLIENT) {
            // Returning here leaves pendingTeamSelection set, which is what lets onClientTick open
            // the screen later.
            if (!ClientTeamData.isGameActive()) return;
            ClientHandler.openScreen(pendingCanSkip);
            pendingTeamSelection = false;
        }
    }

    @EventBusSubscriber(modid = "ciricbattle", value = Dist.CLIENT)
    public static class ClientHandler {
        public static void openScreen(boolean canSkip) {
            Minecraft mc = Minecraft.getInstance();
            // No screen is set while there is no local player.
            if (mc.player != null) {
                mc.setScreen(new TeamSelectionScreen(null, canSkip));
            }
        }

        @SubscribeEvent
        public static void onClientTick(ClientTickEvent.Post event) {
            // Checked after every client tick; both conditions must hold, so a pending request
            // waits while the game is inactive.
            if (pendingTeamSelection && ClientTeamData.isGameActive()) {
                openScreen(pendingCanSkip);
                pendingTeamSelection = false;
            }
        }
    }
}
