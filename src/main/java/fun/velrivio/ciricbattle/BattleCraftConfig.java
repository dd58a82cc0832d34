/*
 * Builds the server config spec once, in a static initializer. It exposes both the spec, which the
 * mod entry point registers, and the typed value holders that are read at runtime.
 */
package fun.velrivio.ciricbattle;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

@EventBusSubscriber(modid = BattleCraft.MODID, bus = EventBusSubscriber.Bus.MOD)
public class BattleCraftConfig {
    public static class Server {
        public final ModConfigSpec.IntValue captureDurationSeconds;
        public final ModConfigSpec.IntValue tierDurationSeconds;

        Server(ModConfigSpec.Builder builder) {
            builder.push("general");
            
            // Stored under general.captureDurationSeconds, with a default of 90 seconds and an
            // accepted range of 1 to 3600, which is at most one hour.
            captureDurationSeconds = builder
                    .comment("Time in seconds to capture a region")
                    .defineInRange("captureDurationSeconds", 90, 1, 3600);

            // The default of 600 seconds is ten minutes, and the accepted range of 1 to 86400
            // allows at most one day.
            tierDurationSeconds = builder
                    .comment("Duration of each tier timer in seconds")
                    .defineInRange("tierDurationSeconds", 600, 1, 86400);

            builder.pop();
        }
    }

    public static final ModConfigSpec SERVER_SPEC;
    public static final Server SERVER;

    static {
        // configure runs the Server constructor against a fresh builder and returns the built spec
        // together with the holder object.
        final Pair<Server, ModConfigSpec> specPair = new ModConfigSpec.Builder().configure(Server::new);
        SERVER_SPEC = specPair.getRight();
        SERVER = specPair.getLeft();
    }

    @SubscribeEvent
    public static void onLoad(final ModConfigEvent event) {
    }
}
