// Stand-in of the host (NeoForge 21.1): not the real code; written for CiricBattle from its call sites.
package net.neoforged.neoforge.network.event;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class RegisterPayloadHandlersEvent extends Event implements IModBusEvent {
    /**
     * The version is ignored here; NeoForge's registrar keeps it to reject peers whose version
     * differs.
     */
    public PayloadRegistrar registrar(String version) { return new PayloadRegistrar(); }
}
