/*
 * Carries a client's shop purchase request (category name, tier, item index and an ammo flag) and
 * carries it out on the server. The fields are written and read in one fixed order. handle looks
 * the request up in ShopConfig and checks the world tier from TierManager, then takes one of two
 * paths: an ammo purchase costing 0 or 1 point, or a full purchase gated by the free allowance,
 * permission, item limits, launcher cap, armor tier, points and, for vehicles, base location and
 * cooldown. Points go through PointsProvider, and the new balance is sent back with
 * PacketSyncPoints.
 */
package fun.velrivio.ciricbattle.network;

import fun.velrivio.ciricbattle.common.capability.PointsProvider;
import fun.velrivio.ciricbattle.common.region.Region;
import fun.velrivio.ciricbattle.common.region.RegionType;
import fun.velrivio.ciricbattle.common.sbw.SBWHelper;
import fun.velrivio.ciricbattle.common.tacz.TACZHelper;
import fun.velrivio.ciricbattle.common.upgrade.UpgradesManager;
import fun.velrivio.ciricbattle.server.ServerEventHandler;
import fun.velrivio.ciricbattle.server.ShopConfig;
import fun.velrivio.ciricbattle.server.VehicleCooldownManager;
import fun.velrivio.ciricbattle.server.VehicleSpawner;
import fun.velrivio.ciricbattle.server.integration.LuckPermsIntegration;
import fun.velrivio.ciricbattle.server.region.RegionManager;
import fun.velrivio.ciricbattle.server.shop.FreeStarterManager;
import fun.velrivio.ciricbattle.server.tier.TierManager;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.scores.Team;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class PacketBuyItem implements CustomPacketPayload {
    /**
     * Registered id ciricbattle:buy_item that routes this payload on the channel. The sending and
     * receiving sides must both register this same id.
     */
    public static final Type<PacketBuyItem> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("ciricbattle", "buy_item"));

    /**
     * The codec only delegates to encode and decode, so the field order in those two methods is
     * the wire format.
     */
    public static final StreamCodec<FriendlyByteBuf, PacketBuyItem> STREAM_CODEC = CustomPacketPayload.codec(
            (payload, buf) -> payload.encode(buf),
            buf -> decode(buf)
    );
    /**
     * Caps the category string both when decode reads it and again in handle's own check.
     */
    private static final int MAX_STRING_LENGTH = 256;

    /**
     * Matched exactly against Category.name, together with tier, to find the category.
     */
    private final String category;
    private final int tier;
    /**
     * Zero-based position in the matched category's items list. It is checked against the list
     * size only after the category is found.
     */
    private final int itemIndex;
    /**
     * When true, the entry is used only to work out which ammo fits it. The entry's own item is
     * never given on this path.
     */
    private final boolean buyAmmo;

    /**
     * Ordinary purchase: the ammo flag is false.
     */
    public PacketBuyItem(String category, int tier, int itemIndex) {
        this(category, tier, itemIndex, false);
    }
    public PacketBuyItem(String category, int tier, int itemIndex, boolean buyAmmo) {
        this.category = category;
        this.tier = tier;
        this.itemIndex = itemIndex;
        this.buyAmmo = buyAmmo;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Writes the category as UTF, then tier and index as ints, then the flag as a boolean. decode
     * reads them back in exactly this order.
     */
    public void encode(FriendlyByteBuf buf) {
        buf.writeUtf(category);
        buf.writeInt(tier);
        buf.writeInt(itemIndex);
        buf.writeBoolean(buyAmmo);
    }

    public static PacketBuyItem decode(FriendlyByteBuf buf) {
        String cat = buf.readUtf(MAX_STRING_LENGTH);
        int tier = buf.readInt();
        int itemIndex = buf.readInt();
        // If the buffer ends right after the index, the flag defaults to false instead of failing
        // the read.
        boolean buyAmmo = buf.isReadable() ? buf.readBoolean() : false;
        return new PacketBuyItem(cat, tier, itemIndex, buyAmmo);
    }

    /**
     * All work is queued with enqueueWork, so it runs on the server thread rather than the network
     * thread. Every field came from the client, so each one is validated again before use.
     */
    public static void handle(PacketBuyItem msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // Payloads that do not come from a ServerPlayer are ignored.
            if (!(ctx.player() instanceof ServerPlayer player)) return;

            // Rejects a category that is empty, too long, or has a tier outside 0 to 10. A
            // negative index is rejected here; the upper bound is checked once the category is
            // known.
            if (msg.category == null || msg.category.isEmpty() || msg.category.length() > MAX_STRING_LENGTH) return;
            if (msg.tier < 0 || msg.tier > 10) return;
            if (msg.itemIndex < 0) return;

            ShopConfig config = ShopConfig.get();
            // A category needs both its name and its tier to match. If several match, the first
            // one in config order is used.
            ShopConfig.Category cat = config.categories.stream()
                    .filter(c -> c.name.equals(msg.category) && c.tier == msg.tier)
                    .findFirst().orElse(null);

            // Guards the items.get call below. For example, index 3 in a category with 3 items is
            // dropped silently.
            if (cat == null || msg.itemIndex >= cat.items.size()) return;

            TierManager tm = TierManager.get(player.serverLevel());
            // The server tier must reach the category tier. For example, current tier 2 and
            // category tier 3 is refused with a red message.
            if (tm.getCurrentTier() < cat.tier) {
                player.sendSystemMessage(Component.literal("Этот предмет недоступен в вашем текущем тире!").withStyle(ChatFormatting.RED));
                return;
            }

            ShopConfig.Entry entry = cat.items.get(msg.itemIndex);

            // === МЕХАНИКА ПОКУПКИ ПАТРОНОВ ===
            if (msg.buyAmmo) {
                // Builds a throwaway stack only so the helpers can inspect it. An unparsable id
                // leaves it EMPTY, and the id-based checks below then still apply.
                ResourceLocation itemRes = ResourceLocation.tryParse(entry.itemId);
                Item item = itemRes != null ? BuiltInRegistries.ITEM.get(itemRes) : null;
                ItemStack dummyStack = item != null ? new ItemStack(item) : ItemStack.EMPTY;

                // NBT that fails to parse is ignored, and the stack keeps no custom data. The raw
                // nbt string is still passed to the helpers.
                if (entry.nbt != null && !dummyStack.isEmpty()) {
                    try {
                        CompoundTag tag = TagParser.parseTag(entry.nbt);
                        dummyStack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
                    } catch (Exception ignored) {}
                }

                ItemStack ammoStack = ItemStack.EMPTY;

                // TACZHelper is tried before SBWHelper. Either the stack test or the id test is
                // enough. The chain goes gun id to ammo id to a full gold ammo box, and a null
                // ammo id leaves the stack empty.
                if (TACZHelper.isGun(dummyStack) || TACZHelper.isGunItemId(entry.itemId)) {
                    ResourceLocation gunId = TACZHelper.getGunId(dummyStack, entry.nbt);
                    ResourceLocation ammoId = TACZHelper.getAmmoId(gunId);
                    if (ammoId != null) ammoStack = TACZHelper.createFullGoldAmmoBox(ammoId);
                }
                else if (SBWHelper.isGun(dummyStack) || SBWHelper.isGunItemId(entry.itemId)) {
                    ammoStack = SBWHelper.getAmmoStack(dummyStack, entry.nbt);
                }

                // If neither helper yields ammo, the player gets a message and nothing is charged.
                if (ammoStack.isEmpty()) {
                    player.sendSystemMessage(Component.literal("Для этого предмета нет подходящих патронов!").withStyle(ChatFormatting.RED));
                    return;
                }

                // Ammo costs 1 point for any paid entry, whatever its price, and 0 for free
                // entries. For example, an entry priced 500 gives ammoPrice 1.
                int ammoPrice = (entry.price == 0) ? 0 : 1;

                if (ammoPrice == 0) {
                    // Free ammo is counted per player UUID by FreeStarterManager and refused once
                    // canBuyFreeAmmo returns false.
                    if (!FreeStarterManager.canBuyFreeAmmo(player.getUUID())) {
                        player.sendSystemMessage(Component.literal("Лимит бесплатных патронов исчерпан (4/4)!").withStyle(ChatFormatting.RED));
                        return;
                    }
                }

                // An effectively final copy is needed so the lambda below can capture it.
                ItemStack finalAmmoStack = ammoStack;

                // If the player has no points capability, ifPresent does nothing and the request
                // ends silently.
                PointsProvider.getOptional(player).ifPresent(points -> {
                    if (points.getPoints() >= ammoPrice) {
                        // Free ammo use is recorded and synced only after removePoints succeeds. A
                        // failed deduction records nothing and sends no message.
                        if (points.removePoints(ammoPrice)) {
                            if (ammoPrice == 0) {
                                FreeStarterManager.recordFreeAmmo(player.getUUID());
                                FreeStarterManager.syncToPlayer(player);
                            }
                            // A copy is passed because giveAmmoToPlayer consumes the stack it
                            // receives.
                            giveAmmoToPlayer(player, finalAmmoStack.copy());
                            PacketHandler.sendToPlayer(new PacketSyncPoints(points.getPoints()), player);
                        }
                    } else {
                        player.sendSystemMessage(Component.literal("Недостаточно очков для покупки патронов (" + ammoPrice + " $)").withStyle(ChatFormatting.RED));
                    }
                });
                return;
            }

            // === ОРУЖИЕ ===
            if (entry.price == 0) {
                if (!FreeStarterManager.canBuyFreeWeapon(player.getUUID())) {
                    player.sendSystemMessage(Component.literal("Вы уже получили бесплатное оружие в этой жизни (1/1)!").withStyle(ChatFormatting.RED));
                    return;
                }
            }

            // The permission check runs only when the entry names a permission.
            if (entry.permission != null && !entry.permission.isEmpty()) {
                if (!LuckPermsIntegration.hasPermission(player, entry.permission)) {
                    player.sendSystemMessage(Component.literal("У вас нет прав для покупки этого товара! Необходимое право: " + entry.permission).withStyle(ChatFormatting.RED));
                    return;
                }
            }

            // A limit of -1 or lower means unlimited. Vehicle entries skip the count entirely.
            int limit = UpgradesManager.getEffectiveItemLimit(player, entry.itemId);
            if (limit > -1) {
                if (!entry.itemId.startsWith("Vehicle.of(")) {
                    int currentCount = 0;
                    // For mortar shells, every shell id counts toward the limit, not just this
                    // entry's id.
                    boolean isMortar = UpgradesManager.isMortarShell(entry.itemId);

                    // Sums counts over every slot of the player's inventory container.
                    for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
                        ItemStack s = player.getInventory().getItem(i);
                        if (!s.isEmpty()) {
                            String sId = BuiltInRegistries.ITEM.getKey(s.getItem()).toString();
                            boolean matches = isMortar ? UpgradesManager.isMortarShell(sId) : sId.equals(entry.itemId);

                            if (matches) {
                                currentCount += s.getCount();
                            }
                        }
                    }

                    // An entry count of 0 or less still counts as 1. For example, limit 3, holding
                    // 2 and count 2 gives 2+2=4, which is above 3, so the purchase is refused.
                    int buyCount = Math.max(1, entry.count);

                    if (currentCount + buyCount > limit) {
                        player.sendSystemMessage(Component.literal("Покупка невозможна: превышен лимит этого предмета (Лимит: " + limit + ", у вас: " + currentCount + ")").withStyle(ChatFormatting.RED));
                        return;
                    }
                }
            }

            // Launchers are capped by the upgrade-derived heavy weapon limit. Holding exactly that
            // many already refuses the purchase.
            if (isLauncherPurchase(entry)) {
                int maxLaunchers = UpgradesManager.getHeavyWeaponLimit(player);
                int currentLaunchers = SBWHelper.getLauncherCount(player);
                if (currentLaunchers >= maxLaunchers) {
                    player.sendSystemMessage(Component.literal("Покупка невозможна: у вас уже максимальное количество тяжелого вооружения (" + maxLaunchers + ")!").withStyle(ChatFormatting.RED));
                    return;
                }
            }

            // The price is captured before the lambda so the same value is charged, refunded and
            // passed on to registerVehiclePurchase.
            int price = entry.price;
            PointsProvider.getOptional(player).ifPresent(points -> {

                // Броню не продаём, если в слоте уже надета броня того же или более высокого тира
                if (!entry.itemId.startsWith("Vehicle.of(")) {
                    ResourceLocation itemRes = ResourceLocation.tryParse(entry.itemId);
                    if (itemRes != null) {
                        Item potentialItem = BuiltInRegistries.ITEM.get(itemRes);

                        // The worn tier comes from the BattleCraftTier custom data tag if present.
                        // Otherwise every shop entry with the same item id is scanned, and the
                        // highest tier among matching entries is taken.
                        if (potentialItem instanceof ArmorItem armorItem) {
                            EquipmentSlot slot = armorItem.getEquipmentSlot();
                            ItemStack currentStack = player.getItemBySlot(slot);

                            if (!currentStack.isEmpty()) {
                                int currentTier = -1;
                                CustomData customData = currentStack.get(DataComponents.CUSTOM_DATA);

                                if (customData != null && customData.contains("BattleCraftTier")) {
                                    currentTier = customData.copyTag().getInt("BattleCraftTier");
                                } else {
                                    for (ShopConfig.Category c : config.categories) {
                                        for (ShopConfig.Entry e : c.items) {
                                            if (e.itemId.equals(BuiltInRegistries.ITEM.getKey(currentStack.getItem()).toString())) {

                                                // An entry with no nbt matches on id alone. An entry
                                                // with nbt requires the worn stack's custom data to
                                                // be equal once Damage is removed from both sides,
                                                // so wear does not prevent a match.
                                                boolean match = true;
                                                if (e.nbt != null && !e.nbt.isEmpty()) {
                                                    try {
                                                        CompoundTag entryTag = TagParser.parseTag(e.nbt);
                                                        CompoundTag stackTag = (customData != null) ? customData.copyTag() : null;

                                                        if (stackTag == null) {
                                                            match = false;
                                                        } else {
                                                            CompoundTag entryTagCopy = entryTag.copy();
                                                            entryTagCopy.remove("Damage");
                                                            CompoundTag stackTagCopy = stackTag.copy();
                                                            stackTagCopy.remove("Damage");

                                                            if (!entryTagCopy.equals(stackTagCopy)) match = false;
                                                        }
                                                    } catch (Exception ex) {
                                                        match = false;
                                                    }
                                                }

                                                if (match) {
                                                    if (c.tier > currentTier) currentTier = c.tier;
                                                }
                                            }
                                        }
                                    }
                                }

                                // Worn armor the code cannot identify is treated as tier 0. Buying
                                // tier 0 over it is then refused, while tier 1 is allowed.
                                if (currentTier == -1) currentTier = 0;

                                // This return leaves only the points lambda. Nothing has been
                                // charged at this point.
                                if (currentTier >= cat.tier) {
                                    player.sendSystemMessage(Component.literal("ЭКИПИРОВАНО: У вас уже есть предметы этого или более высокого уровня!").withStyle(ChatFormatting.RED));
                                    return;
                                }
                            }
                        }
                    }
                }

                // Every check that can refuse a purchase runs before removePoints, so a refusal
                // never needs a refund.
                if (points.getPoints() >= price) {

                    if (entry.itemId.startsWith("Vehicle.of(")) {
                        // The player must stand inside a BASE region owned by their own team. A
                        // player with no team never counts as in base.
                        boolean inBase = false;
                        RegionManager checkRm = RegionManager.get(player.serverLevel());
                        Team team = player.getTeam();
                        if (team != null) {
                            for (Region r : checkRm.getRegions()) {
                                if (r.contains(player.getX(), player.getY(), player.getZ()) && r.getType() == RegionType.BASE && r.getOwnerTeam() != null && r.getOwnerTeam().equals(team.getName())) {
                                    inBase = true;
                                    break;
                                }
                            }
                        }
                        if (!inBase) {
                            player.sendSystemMessage(Component.literal("Покупка техники доступна только на базе!").withStyle(ChatFormatting.RED));
                            return;
                        }

                        String vehicleId = extractVehicleId(entry.itemId);
                        if (vehicleId != null && team != null) {
                            VehicleCooldownManager cooldownManager = VehicleCooldownManager.get(player.serverLevel());
                            boolean personalCooldown = UpgradesManager.getUpgradeLevel(player, "personal_vehicle_cooldown") > 0;
                            // With the personal upgrade the cooldown key is "player:" plus the
                            // UUID; otherwise it is the team name. The same rule is used when the
                            // cooldown starts below.
                            String cooldownKey = personalCooldown ? "player:" + player.getUUID() : team.getName();
                            
                            if (cooldownManager.isOnCooldown(cooldownKey, vehicleId)) {
                                int remaining = cooldownManager.getRemainingCooldown(cooldownKey, vehicleId);
                                // The remaining time is in seconds. For example, 125 displays as
                                // 2:05.
                                int mins = remaining / 60;
                                int secs = remaining % 60;
                                player.sendSystemMessage(Component.literal("Эта техника на перезарядке! Осталось: " + mins + ":" + String.format("%02d", secs)).withStyle(ChatFormatting.RED));
                                return;
                            }
                        }
                    }

                    // If the deduction fails, nothing is given and no message is sent.
                    if (points.removePoints(price)) {

                        if (entry.itemId.startsWith("Vehicle.of(")) {
                            Team team = player.getTeam();
                            String vehicleId = extractVehicleId(entry.itemId);
                            
                            if (team != null) {
                                RegionManager rm = RegionManager.get(player.serverLevel());
                                // Picks the first BASE region of the team that has vehicle spawns.
                                // The teleport happens before VehicleSpawner.spawnVehicle, which
                                // receives the player.
                                Region baseRegion = rm.getRegions().stream()
                                        .filter(r -> r.getOwnerTeam() != null && r.getOwnerTeam().equals(team.getName())
                                                && r.getType() == RegionType.BASE && !r.getVehicleSpawns().isEmpty())
                                        .findFirst().orElse(null);
                                if (baseRegion != null) {
                                    Region.SpawnPoint spawn = baseRegion.getNextVehicleSpawn();
                                    if (spawn != null) {
                                        player.teleportTo(player.serverLevel(), spawn.x, spawn.y, spawn.z, spawn.yaw, spawn.pitch);
                                    }
                                }
                                if (vehicleId != null) {
                                    VehicleCooldownManager cooldownManager = VehicleCooldownManager.get(player.serverLevel());
                                    boolean personalCooldown = UpgradesManager.getUpgradeLevel(player, "personal_vehicle_cooldown") > 0;
                                    String cooldownKey = personalCooldown ? "player:" + player.getUUID() : team.getName();
                                    // The cooldown starts at purchase, before the vehicle is
                                    // spawned.
                                    cooldownManager.startCooldown(cooldownKey, vehicleId);

                                    // A personal cooldown is synced only to the buyer. A team
                                    // cooldown is sent to every online member of the team.
                                    if (personalCooldown) {
                                        PacketHandler.sendToPlayer(new PacketSyncVehicleCooldowns(cooldownManager.getAllCooldowns(cooldownKey)), player);
                                    } else {
                                        syncVehicleCooldownsToTeam(player.serverLevel(), team.getName());
                                    }
                                }
                            }
                            // If no vehicle is spawned, the price is returned with addPoints. The
                            // free-use recording and the points sync below still run.
                            Entity spawnedVehicle = VehicleSpawner.spawnVehicle(player, entry.itemId);
                            if (spawnedVehicle != null) {
                                if (entry.permission != null && !entry.permission.isEmpty()) {
                                    // The entry's permission is stamped onto the vehicle's
                                    // persistent data under battlecraft_permission.
                                    spawnedVehicle.getPersistentData().putString("battlecraft_permission", entry.permission);
                                }
                                ServerEventHandler.registerVehiclePurchase(spawnedVehicle, player, price);
                            } else {
                                points.addPoints(price);
                            }
                        } else {
                            ResourceLocation itemRes = ResourceLocation.tryParse(entry.itemId);
                            if (itemRes == null) return;
                            Item item = BuiltInRegistries.ITEM.get(itemRes);

                            // The stack uses entry.count as written, so the at-least-one rule
                            // applies only to the limit check.
                            ItemStack stack = new ItemStack(item, entry.count);
                            // A parse failure prints the stack trace, and the item is still given
                            // without custom data.
                            if (entry.nbt != null) {
                                try {
                                    CompoundTag tag = TagParser.parseTag(entry.nbt);
                                    stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
                                } catch (Exception e) { e.printStackTrace(); }
                            }

                            if (entry.permission != null && !entry.permission.isEmpty()) {
                                // Merges the permission into any custom data already set from the
                                // entry's nbt, instead of replacing it.
                                CompoundTag pTag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
                                pTag.putString("battlecraft_permission", entry.permission);
                                stack.set(DataComponents.CUSTOM_DATA, CustomData.of(pTag));
                            }
                            // Armor gets Binding Curse level 1 when the enchantment registry
                            // lookup succeeds. It is then put straight into its slot, replacing
                            // what was worn there.
                            if (item instanceof ArmorItem armorItem) {
                                player.registryAccess().lookup(Registries.ENCHANTMENT)
                                        .flatMap(r -> r.get(Enchantments.BINDING_CURSE))
                                        .ifPresent(holder -> stack.enchant(holder, 1));

                                player.setItemSlot(armorItem.getEquipmentSlot(), stack);
                            } else {
                                // Ammo goes through giveAmmoToPlayer so it merges into existing
                                // stacks. TACZ ammo with a known ammo id is swapped for a full
                                // gold ammo box, so entry.count is not used in that case.
                                if (isAmmoStack(stack)) {
                                    if (TACZHelper.isAmmo(stack)) {
                                        ResourceLocation ammoId = TACZHelper.getAmmoIdFromStack(stack);
                                        if (ammoId != null) {
                                            ItemStack box = TACZHelper.createFullGoldAmmoBox(ammoId);
                                            giveAmmoToPlayer(player, box);
                                        } else { giveAmmoToPlayer(player, stack); }
                                    } else { giveAmmoToPlayer(player, stack); }
                                } else {
                                    // Whatever Inventory.add cannot fit is dropped at the player.
                                    if (!player.getInventory().add(stack)) player.drop(stack, false);
                                }
                            }
                        }

                        if (entry.price == 0) {
                            FreeStarterManager.recordFreeWeapon(player.getUUID());
                            FreeStarterManager.syncToPlayer(player);
                        }

                        PacketHandler.sendToPlayer(new PacketSyncPoints(points.getPoints()), player);

                        // Fires the attachment tutorial when the item id contains "attachment", or
                        // the lower-cased category name contains one of the three listed
                        // fragments.
                        if (entry.itemId.contains("attachment") ||
                                (cat.name != null && (cat.name.toLowerCase().contains("attachment") || cat.name.toLowerCase().contains("обвес") || cat.name.toLowerCase().contains("модул")))) {
                            PacketHandler.sendToPlayer(new PacketTutorialTrigger(PacketTutorialTrigger.TriggerType.BUY_ATTACHMENT, entry.itemId), player);
                        }
                    }
                } else {
                    // Builds a readable name for the not-enough-points message, falling back to
                    // the raw id.
                    String itemName = entry.itemId;

                    if (entry.itemId.startsWith("Vehicle.of(")) {
                        try {
                            // Index 11 is the length of "Vehicle.of(", and the last character is
                            // assumed to be ')'. For example, Vehicle.of('ns:tank', 2) gives
                            // ns:tank. Any exception falls back to the name "Vehicle".
                            String content = entry.itemId.substring(11, entry.itemId.length() - 1);
                            String[] parts = content.split(",");
                            if (parts.length > 0) {
                                String vehicleId = parts[0].trim().replace("'", "").replace("\"", "");

                                EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.tryParse(vehicleId));
                                if (type != null) {
                                    itemName = type.getDescription().getString();
                                } else {
                                    itemName = vehicleId;
                                }
                            }
                        } catch (Exception e) {
                            itemName = "Vehicle";
                        }
                    } else {
                        ResourceLocation itemRes = ResourceLocation.tryParse(entry.itemId);
                        if (itemRes != null) {
                            ItemStack dummy = new ItemStack(BuiltInRegistries.ITEM.get(itemRes));
                            itemName = dummy.getHoverName().getString();
                            // A count of 5 adds " x5" to the name.
                            if (entry.count > 1) {
                                itemName += " x" + entry.count;
                            }
                        }
                    }

                    player.sendSystemMessage(Component.literal("Недостаточно очков для покупки ").withStyle(ChatFormatting.RED)
                            .append(Component.literal(itemName).withStyle(ChatFormatting.GOLD)));
                }
            });
        });
    }
    /**
     * Returns null unless the text both starts with "Vehicle.of(" and ends with ")". One pair of
     * matching quotes is stripped. For example, Vehicle.of("ns:jeep") gives ns:jeep, while
     * mismatched quotes are kept.
     */
    public static String extractVehicleId(String itemId) {
        if (itemId == null || !itemId.startsWith("Vehicle.of(") || !itemId.endsWith(")")) return null;
        try {
            String content = itemId.substring(11, itemId.length() - 1);
            String[] parts = content.split(",");
            // String.split drops trailing empty strings, so content "," yields an empty array.
            // Vehicle.of(,) therefore returns null.
            if (parts.length <= 0) return null;
            String id = parts[0].trim();
            if ((id.startsWith("'") && id.endsWith("'")) || (id.startsWith("\"") && id.endsWith("\""))) {
                return id.substring(1, id.length() - 1);
            }
            return id;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Fetches the cooldown map once and sends it to every online player on the server whose team
     * name equals teamName.
     */
    private static void syncVehicleCooldownsToTeam(net.minecraft.server.level.ServerLevel level, String teamName) {
        VehicleCooldownManager cooldownManager = VehicleCooldownManager.get(level);
        java.util.Map<String, Integer> cooldowns = cooldownManager.getAllCooldowns(teamName);
        for (ServerPlayer player : level.getServer().getPlayerList().getPlayers()) {
            if (player.getTeam() != null && player.getTeam().getName().equals(teamName)) {
                PacketHandler.sendToPlayer(new PacketSyncVehicleCooldowns(cooldowns), player);
            }
        }
    }

    /**
     * Matches only the exact id tacz:ammo, or superbwarfare ids chosen by path. The exclusions are
     * checked first, so a path containing "mine" is false even if it also contains "ammo". For
     * example, mortar_shell is true and landmine is false.
     */
    public static boolean isAmmoStack(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return false;
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (id == null) return false;

        if ("tacz".equals(id.getNamespace()) && "ammo".equals(id.getPath())) return true;

        if ("superbwarfare".equals(id.getNamespace())) {
            String path = id.getPath();
            if (path.equals("rgo_grenade") || path.contains("drone") || path.contains("mine") || path.equals("tm_62")) return false;
            return path.contains("ammo") || path.contains("rocket") || path.contains("shell") || path.contains("bullet") || path.contains("40mm") || path.contains("missile") || path.contains("mortar");
        }
        return false;
    }

    // Сначала дополняем существующие стаки (инвентарь, затем хотбар), потом занимаем пустые слоты, остаток выбрасываем
    public static void giveAmmoToPlayer(ServerPlayer player, ItemStack toAdd) {
        // The passed stack is consumed: it is shrunk or split until empty. Callers that need to
        // keep theirs pass a copy.
        if (toAdd == null || toAdd.isEmpty()) return;
        Inventory inv = player.getInventory();

        // Slots 9 to 35 are walked downward, and only stacks with the same item and components are
        // merged. For example, 50 held of a max of 64 with 30 to add takes 14 and leaves 16.
        for (int i = 35; i >= 9 && !toAdd.isEmpty(); i--) {
            ItemStack existing = inv.getItem(i);
            if (!existing.isEmpty() && ItemStack.isSameItemSameComponents(existing, toAdd)) {
                int max = existing.getMaxStackSize();
                int canAdd = Math.min(toAdd.getCount(), max - existing.getCount());
                if (canAdd > 0) { existing.grow(canAdd); toAdd.shrink(canAdd); }
            }
        }

        // Hotbar slots 0 to 8 are topped up only after the main inventory.
        for (int i = 8; i >= 0 && !toAdd.isEmpty(); i--) {
            ItemStack existing = inv.getItem(i);
            if (!existing.isEmpty() && ItemStack.isSameItemSameComponents(existing, toAdd)) {
                int max = existing.getMaxStackSize();
                int canAdd = Math.min(toAdd.getCount(), max - existing.getCount());
                if (canAdd > 0) { existing.grow(canAdd); toAdd.shrink(canAdd); }
            }
        }

        // Empty slots are then filled, again main inventory first, each with at most one max-size
        // stack.
        for (int i = 35; i >= 9 && !toAdd.isEmpty(); i--) {
            ItemStack existing = inv.getItem(i);
            if (existing.isEmpty()) {
                int toPlace = Math.min(toAdd.getCount(), toAdd.getMaxStackSize());
                ItemStack placed = toAdd.split(toPlace);
                inv.setItem(i, placed);
            }
        }

        for (int i = 8; i >= 0 && !toAdd.isEmpty(); i--) {
            ItemStack existing = inv.getItem(i);
            if (existing.isEmpty()) {
                int toPlace = Math.min(toAdd.getCount(), toAdd.getMaxStackSize());
                ItemStack placed = toAdd.split(toPlace);
                inv.setItem(i, placed);
            }
        }

        // Any remainder is dropped in max-size chunks. For example, 150 with a max of 64 drops 64,
        // 64 and 22.
        while (!toAdd.isEmpty()) {
            int toDrop = Math.min(toAdd.getCount(), toAdd.getMaxStackSize());
            ItemStack dropStack = toAdd.split(toDrop);
            player.drop(dropStack, false);
        }

        // The slots were edited directly, so broadcastChanges pushes the new contents to the
        // client.
        player.inventoryMenu.broadcastChanges();
    }

    /**
     * Decides whether an entry counts against the heavy weapon cap. Vehicles never do.
     */
    public static boolean isLauncherPurchase(ShopConfig.Entry entry) {
        if (entry == null || entry.itemId == null) return false;

        if (entry.itemId.startsWith("Vehicle.of(")) return false;

        // The id test comes first. Otherwise a stack is built with the entry's nbt and checked
        // with SBWHelper.isLauncher.
        if (SBWHelper.isLauncherItemId(entry.itemId)) return true;

        ResourceLocation res = ResourceLocation.tryParse(entry.itemId);
        if (res != null) {
            Item item = BuiltInRegistries.ITEM.get(res);
            if (item != null) {
                ItemStack stack = new ItemStack(item);

                if (entry.nbt != null && !entry.nbt.isEmpty()) {
                    try {
                        CompoundTag tag = net.minecraft.nbt.TagParser.parseTag(entry.nbt);
                        stack.set(net.minecraft.core.component.DataComponents.CUSTOM_DATA, net.minecraft.world.item.component.CustomData.of(tag));
                    } catch (Exception ignored) {}
                }

                if (SBWHelper.isLauncher(stack)) return true;

                // A TACZ gun counts when its gun id path contains rpg, launcher or igla.
                if (TACZHelper.isGun(stack)) {
                    net.minecraft.resources.ResourceLocation gunId = TACZHelper.getGunId(stack, entry.nbt);
                    if (gunId != null) {
                        String gPath = gunId.getPath();
                        if (gPath.contains("rpg") || gPath.contains("launcher") || gPath.contains("igla")) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
}
