// Stand-in of the host (NeoForge 21.1): not the real code; written for CiricBattle from its call sites.
package net.neoforged.neoforge.event.server;

public class ServerStartingEvent extends ServerLifecycleEvent {
}
