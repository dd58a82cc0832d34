// Stand-in of the host (Minecraft 1.21.1): not the real code; written for CiricBattle from its call sites.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

/** An entity with health, equipment and effects; it dies when its health reaches 0. */
public class LivingEntity extends Entity {
    private float health = 20f;
    protected boolean dead;
    public int deathTime;
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();

    public LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.clamp(health, 0f, getMaxHealth());
    }

    /**
     * Fixed at 20 in this stub; the game reads the max-health attribute, so anything that raises
     * or lowers it changes nothing here.
     */
    public float getMaxHealth() {
        return 20f;
    }

    public boolean isDeadOrDying() {
        return health <= 0f;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && health > 0f;
    }

    public boolean hurt(DamageSource source, float amount) {
        // The amount comes straight off health, unlike the game, which applies no invulnerability
        // ticks, armour or effect reduction, or NeoForge damage events here.
        if (level().isClientSide() || isRemoved() || isDeadOrDying() || amount <= 0f) return false;
        setHealth(health - amount);
        // No totem of undying check before dying, so a held totem does not save the entity as it
        // would in the game.
        if (isDeadOrDying()) die(source);
        return true;
    }

    /** Posts LivingDeathEvent first (a cancelled death does not happen), then drops the loot. */
    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        dead = true;
        health = 0f;
        activeEffects.clear();
        dropAllDeathLoot(source);
    }

    /**
     * Empty for plain living entities, unlike the game, which drops loot-table items, equipment
     * and experience.
     */
    protected void dropAllDeathLoot(DamageSource source) {
    }

    @Override
    public void tick() {
        super.tick();
        activeEffects.values().removeIf(effect -> !effect.tick());
        if (isDeadOrDying() && ++deathTime >= 20 && !level().isClientSide() && !isRemoved()) onDeathAnimationEnd();
    }

    /** Non-player corpses go away after the death animation (players stay until they respawn). */
    protected void onDeathAnimationEnd() {
        remove(RemovalReason.KILLED);
    }

    // ---- equipment ----

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    /**
     * The hand argument is ignored, so an offhand stack still lands in the main hand.
     */
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(EquipmentSlot.MAINHAND, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    // ---- effects ----

    public boolean addEffect(MobEffectInstance effect) {
        MobEffectInstance old = activeEffects.get(effect.getEffect());
        // A weaker amplifier is refused and an equal or stronger one replaces the old instance
        // outright, even with a shorter duration; the game merges with the existing instance and
        // posts NeoForge effect events.
        if (old != null && old.getAmplifier() > effect.getAmplifier()) return false;
        activeEffects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return activeEffects.containsKey(effect);
    }

}
