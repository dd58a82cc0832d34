// Stand-in of the host (TaCZ): not the real code; written for CiricBattle from its call sites.
package com.tacz.guns.network.message;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Tells a client to redraw TaCZ's refit screen after its gun changed; it carries nothing. */
public final class ServerMessageRefreshRefitScreen implements CustomPacketPayload {
    public static final ServerMessageRefreshRefitScreen INSTANCE = new ServerMessageRefreshRefitScreen();
    public static final Type<ServerMessageRefreshRefitScreen> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("tacz", "server_message_refresh_refit_screen"));
    public static final StreamCodec<RegistryFriendlyByteBuf, ServerMessageRefreshRefitScreen> STREAM_CODEC =
            StreamCodec.of((buf, message) -> {}, buf -> INSTANCE);

    private ServerMessageRefreshRefitScreen() {}

    @Override
    public Type<ServerMessageRefreshRefitScreen> type() { return TYPE; }
}
