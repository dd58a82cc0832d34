// Stand-in of the host (NeoForge 21.1 client): not the real code; written for CiricBattle from its call sites.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** The local player entered or left the world (the mod reads nothing from these events). */
public abstract class ClientPlayerNetworkEvent extends Event {
    public static class LoggingIn extends ClientPlayerNetworkEvent {
    }

    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
