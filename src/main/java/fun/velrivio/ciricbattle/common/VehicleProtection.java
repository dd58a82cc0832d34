/*
 * Forwards vehicle protection checks and vehicle damage from common code to two static methods on
 * a server class that is found by reflection at first use, so there is no compile-time link to it.
 * Both public methods return early for a null entity or the client side, then call
 * ensureInitialized, which resolves the two method handles once under double-checked locking. When
 * a lookup fails its handle stays null: the check then answers false and the damage call does
 * nothing. Exceptions thrown by the handlers are printed and swallowed.
 */
package fun.velrivio.ciricbattle.common;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;

public class VehicleProtection {
    private static MethodHandle checkHandle = null;
    private static MethodHandle hurtHandle = null;
    /**
     * Read outside the lock; because it is volatile and set only after both handles are assigned,
     * a thread that sees true also sees the handles.
     */
    private static volatile boolean initialized = false;

    // Resolves the server-side handlers lazily, so this class loads without the server code present
    private static void ensureInitialized() {
        if (!initialized) {
            synchronized (VehicleProtection.class) {
                // Checked again inside the lock so two threads that both saw false resolve the
                // handles only once.
                if (!initialized) {
                    try {
                        Class<?> clazz = Class.forName("fun.velrivio.ciricbattle.server.ServerEventHandler");
                        checkHandle = MethodHandles.lookup()
                                .findStatic(clazz, "isVehicleProtected",
                                        MethodType.methodType(boolean.class, Entity.class));
                    } catch (Throwable t) {
                        // Catching Throwable also covers a missing class or method, access
                        // failures and linkage errors, all of which leave the check disabled.
                        checkHandle = null;
                    }
                    // A separate try block lets the hurt handler resolve even when the check
                    // lookup failed, and the reverse.
                    try {
                        Class<?> clazz = Class.forName("fun.velrivio.ciricbattle.server.ServerEventHandler");
                        hurtHandle = MethodHandles.lookup()
                                .findStatic(clazz, "onVehicleHurt",
                                        MethodType.methodType(void.class, Entity.class, DamageSource.class, float.class));
                    } catch (Throwable t) {
                        hurtHandle = null;
                    }
                    initialized = true;
                }
            }
        }
    }

    public static boolean isVehicleProtected(Entity vehicle) {
        if (vehicle == null) return false;
        if (vehicle.level().isClientSide()) return false;

        ensureInitialized();
        if (checkHandle != null) {
            try {
                // invokeExact needs the call site to match the looked-up type (Entity)boolean
                // exactly, so the boolean cast and the Entity static type of vehicle must stay as
                // they are.
                return (boolean) checkHandle.invokeExact(vehicle);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return false;
    }

    public static void onVehicleHurt(Entity vehicle, DamageSource source, float amount) {
        if (vehicle == null || vehicle.level().isClientSide()) return;

        ensureInitialized();
        if (hurtHandle != null) {
            try {
                // Called as a statement so the call site type is (Entity, DamageSource,
                // float)void, matching the lookup; adding a return value would break invokeExact.
                hurtHandle.invokeExact(vehicle, source, amount);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
