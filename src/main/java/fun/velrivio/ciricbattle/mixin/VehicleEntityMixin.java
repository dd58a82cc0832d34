/*
 * Injects at the start of the hurt method of a vehicle class looked up by name without remapping.
 * A protected vehicle gets false as the result and the rest of hurt is skipped. Any other vehicle
 * is reported to VehicleProtection first and then takes damage normally.
 */
package fun.velrivio.ciricbattle.mixin;

import fun.velrivio.ciricbattle.common.VehicleProtection;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 载具保护 Mixin
 * 拦截 SBW VehicleEntity.hurt() 方法，受保护的载具不可破坏
 */
@Mixin(targets = "com.atsuishio.superbwarfare.entity.vehicle.base.VehicleEntity", remap = false)
public abstract class VehicleEntityMixin {

    /**
     * 拦截载具受伤事件
     */
    @Inject(
        method = "hurt",
        at = @At("HEAD"),
        cancellable = true,
        remap = false
    )
    private void ciricbattle$onVehicleHurt(DamageSource source, float amount, CallbackInfoReturnable<Boolean> cir) {
        // The double cast is needed because the mixin class is not declared as an Entity subtype,
        // although at runtime this is the target vehicle.
        Entity vehicle = (Entity) (Object) this;

        // 检查载具是否受保护
        if (VehicleProtection.isVehicleProtected(vehicle)) {
            // Setting a return value on the cancellable callback skips the rest of hurt. The
            // return keeps a blocked hit from being reported as damage.
            cir.setReturnValue(false);  // 取消伤害
            return;
        }

        // 未受保护，通知受伤事件
        VehicleProtection.onVehicleHurt(vehicle, source, amount);
    }
}
