// Stand-in of the host (Minecraft 1.21.1): not the real code; written for CiricBattle from its call sites.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.OptionalInt;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.util.INBTSerializable;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final PlayerEnderChestContainer enderChestInventory = new PlayerEnderChestContainer();
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    /** Stand-in: the player's game mode (the game keeps it in ServerPlayerGameMode / PlayerInfo). */
    protected GameType gameType = GameType.SURVIVAL;
    /** Stand-in: the last 100 messages shown to this player, oldest first. */
    public final List<String> messages = new ArrayList<>();

    public Player(Level level, BlockPos pos, float yRot, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        setUUID(gameProfile.getId());
        moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, 0f);
        inventoryMenu = new InventoryMenu(inventory, !level.isClientSide(), this);
        containerMenu = inventoryMenu;
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    @Override
    public Component getName() {
        return Component.literal(gameProfile.getName());
    }

    @Override
    public String getScoreboardName() {
        return gameProfile.getName();
    }

    public Inventory getInventory() {
        return inventory;
    }

    public PlayerEnderChestContainer getEnderChestInventory() {
        return enderChestInventory;
    }

    /** Stand-in: the player's game mode. */
    public GameType gameType() {
        return gameType;
    }

    public boolean isCreative() {
        return gameType == GameType.CREATIVE;
    }

    @Override
    public boolean isSpectator() {
        return gameType == GameType.SPECTATOR;
    }

    // ---- messages (printed with the player's name, the last 100 kept) ----

    @Override
    public void sendSystemMessage(Component message) {
        String text = message.getString();
        System.out.println("[" + gameProfile.getName() + "] " + text);
        synchronized (messages) {
            messages.add(text);
            if (messages.size() > 100) messages.remove(0);
        }
    }

    public void displayClientMessage(Component message, boolean actionBar) {
        sendSystemMessage(message);
    }

    // ---- items ----

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot.getType()) {
            case HAND -> inventory.getSelected();
            case HUMANOID_ARMOR -> inventory.armor.get(slot.getIndex());
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot.getType()) {
            case HAND -> inventory.items.set(inventory.selected, stack);
            case HUMANOID_ARMOR -> inventory.armor.set(slot.getIndex(), stack);
        }
    }

    /** Throws the stack into the world in front of the player; null for an empty stack. */
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        if (stack.isEmpty()) return null;
        ItemEntity entity = new ItemEntity(level(), getX(), getY() + 1.3, getZ(), stack);
        level().addFreshEntity(entity);
        return entity;
    }

    /** Only the server player opens menus (ServerPlayer overrides this). */
    public OptionalInt openMenu(MenuProvider provider) {
        return OptionalInt.empty();
    }

    public void closeContainer() {
        containerMenu = inventoryMenu;
    }

    // ---- death ----

    @Override
    protected void dropAllDeathLoot(DamageSource source) {
        inventory.dropAll();
    }

    @Override
    protected void onDeathAnimationEnd() {
    }

    /**
     * Stand-in of NeoForge's copy on death: takes over the old player's attachments whose type is copied on death
     * (through serializeNBT/deserializeNBT when the value is INBTSerializable, else the same object).
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void copyAttachmentsFrom(Player old) {
        for (Map.Entry<AttachmentType<?>, Object> entry : old.attachments.entrySet()) {
            AttachmentType<?> type = entry.getKey();
            if (!type.copyOnDeath()) continue;
            Object value = entry.getValue();
            if (value instanceof INBTSerializable serializable) {
                Object copy = type.createDefault();
                ((INBTSerializable) copy).deserializeNBT(registryAccess(), serializable.serializeNBT(old.registryAccess()));
                value = copy;
            }
            attachments.put(type, value);
        }
    }
}
