package fun.velrivio.ciricbattle.common.sbw;

import fun.velrivio.ciricbattle.common.tacz.TACZHelper;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Unified wrapper for all SuperbWarfare (SBW) reflection and checks.
 * This centralizes all reflective interactions and provides safe fallbacks
 * when SBW is not loaded.
 */
public class SBWHelper {
    /**
     * This is null until checkLoaded has probed, then true or false for the rest of the run. A
     * failed probe is never retried.
     */
    private static Boolean sbwLoaded = null;

    // Cache reflective classes to avoid repeated lookup
    private static Class<?> gunItemClass = null;
    /**
     * These are read only after checkLoaded returned true, at which point all three are non-null.
     */
    private static Class<?> gunDataClass = null;
    private static Class<?> gunPropClass = null;
    private static Class<?> vehicleEntityClass = null;

    /**
     * Checks if SuperbWarfare is loaded and available.
     *
     * @return true if SBW is available, false otherwise
     */
    private static boolean checkLoaded() {
        if (sbwLoaded != null)
            return sbwLoaded;
        try {
            gunItemClass = Class.forName("com.atsuishio.superbwarfare.item.gun.GunItem");
            gunDataClass = Class.forName("com.atsuishio.superbwarfare.data.gun.GunData");
            gunPropClass = Class.forName("com.atsuishio.superbwarfare.data.gun.GunProp");
            try {
                // The vehicle class is optional. If it fails to load, SBW still counts as loaded
                // and isVehicle answers false.
                vehicleEntityClass = Class
                        .forName("com.atsuishio.superbwarfare.entity.vehicle.base.VehicleEntity");
            } catch (Throwable ignored) {
            }
            sbwLoaded = true;
        } catch (Throwable t) {
            // Any Throwable, linkage errors included, marks SBW as absent. A class field set
            // before the failure stays set but is never read, because every reader checks
            // sbwLoaded first.
            sbwLoaded = false;
        }
        return sbwLoaded;
    }

    /**
     * Checks if the given entity is a vehicle in SuperbWarfare.
     *
     * @param entity the entity to check
     * @return true if the entity is a VehicleEntity, false otherwise
     */
    public static boolean isVehicle(Object entity) {
        if (entity == null)
            return false;
        if (!checkLoaded())
            return false;
        // vehicleEntityClass can be null even when SBW is loaded.
        return vehicleEntityClass != null && vehicleEntityClass.isInstance(entity);
    }

    /**
     * Checks if the given ItemStack is a SuperbWarfare gun.
     *
     * @param stack the ItemStack to check
     * @return true if SBW is loaded and the item is a gun, false otherwise
     */
    public static boolean isGun(ItemStack stack) {
        if (stack == null || stack.isEmpty())
            return false;
        if (!checkLoaded())
            return false;
        // checkLoaded returned true, so gunItemClass is set here.
        return gunItemClass.isInstance(stack.getItem());
    }

    /**
     * Checks if the given item ID string refers to a SuperbWarfare gun.
     *
     * @param itemId the item registry ID (e.g., "superbwarfare:ak47")
     * @return true if the item ID resolves to a gun, false otherwise
     */
    public static boolean isGunItemId(String itemId) {
        if (itemId == null || itemId.isEmpty())
            return false;
        if (!checkLoaded())
            return false;

        ResourceLocation loc = ResourceLocation.tryParse(itemId);
        if (loc != null) {
            // ITEM is a defaulted registry, so an unknown ID yields air rather than null. Air is
            // not a GunItem, so the result is still false.
            Item item = BuiltInRegistries.ITEM.get(loc);
            if (item != null) {
                return gunItemClass.isInstance(item);
            }
        }
        return false;
    }

    /**
     * Checks if the given ResourceLocation is an ammo, bomb, or projectile item.
     * This is used to exclude projectiles from being counted as launchers.
     *
     * @param key the resource location to check
     * @return true if the item is an ammo/projectile, false otherwise
     */
    public static boolean isAmmoOrProjectile(net.minecraft.resources.ResourceLocation key) {
        if (key == null)
            return false;
        String namespace = key.getNamespace();
        // Only the path is lowercased; the namespace must match exactly.
        String path = key.getPath().toLowerCase();

        // TACZ ammo
        if ("tacz".equals(namespace) && "ammo".equals(path))
            return true;

        // SuperbWarfare projectiles/ammo
        if ("superbwarfare".equals(namespace)) {
            // These are substring matches, so any superbwarfare path containing one of these words
            // counts as ammo.
            if (path.contains("rocket") ||
                    path.contains("missile") ||
                    path.contains("shell") ||
                    path.contains("ammo") ||
                    path.contains("bullet") ||
                    path.contains("40mm") ||
                    path.contains("grenade_round") ||
                    path.contains("flare"))
                return true;
        }

        return false;
    }

    /**
     * Checks if the given ItemStack is an ammo, bomb, or projectile item.
     *
     * @param stack the ItemStack to check
     * @return true if the item is an ammo/projectile, false otherwise
     */
    public static boolean isAmmoOrProjectile(ItemStack stack) {
        if (stack == null || stack.isEmpty())
            return false;

        net.minecraft.resources.ResourceLocation key = net.minecraft.core.registries.BuiltInRegistries.ITEM
                .getKey(stack.getItem());

        if (isAmmoOrProjectile(key))
            return true;

        // Broad check on class name
        try {
            // The match can hit anywhere in the fully qualified name, package included, and
            // applies in every namespace. Every item class in a package whose name contains "ammo"
            // is therefore treated as ammo.
            String className = stack.getItem().getClass().getName().toLowerCase();
            if (className.contains("projectile") || className.contains("ammo") || className.contains("bullet"))
                return true;
        } catch (Throwable ignored) {
        }

        return false;
    }

    /**
     * Checks if the given ItemStack is a launcher/rocket law that should be counted
     * for launcher soft limits.
     *
     * @param stack the ItemStack to check
     * @return true if the item should be counted as a launcher
     */
    public static boolean isLauncher(ItemStack stack) {
        // Checks stop at the first hit. The ammo exclusion must come first so that a projectile is
        // never counted, even when it is tagged or named like a launcher. Each later check has its
        // own catch, so a failure falls through to the next one.
        if (stack == null || stack.isEmpty())
            return false;

        // EXCLUDE ammo, rockets, and projectiles!
        if (isAmmoOrProjectile(stack))
            return false;

        net.minecraft.resources.ResourceLocation key = net.minecraft.core.registries.BuiltInRegistries.ITEM
                .getKey(stack.getItem());

        if (isLauncherKey(key))
            return true;

        // Datapack tag check
        try {
            // Both the singular and the plural tag are accepted.
            if (stack.is(net.minecraft.tags.TagKey.create(net.minecraft.core.registries.Registries.ITEM,
                    net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("superbwarfare", "launcher"))) ||
                    stack.is(net.minecraft.tags.TagKey.create(net.minecraft.core.registries.Registries.ITEM,
                            net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("superbwarfare",
                                    "launchers")))) {
                return true;
            }
        } catch (Throwable ignored) {
        }

        // Check class name if it looks like a launcher (e.g. subpackage launcher)
        try {
            String className = stack.getItem().getClass().getName().toLowerCase();
            // "item.gun.launcher" is a package fragment. The second test accepts any class name
            // that contains both words anywhere.
            if (className.contains("item.gun.launcher") ||
                    (className.contains("launcher") && className.contains("gun"))) {
                return true;
            }
        } catch (Throwable ignored) {
        }

        // Check TACZ: If it's a TACZ gun, check its ID
        try {
            // For TACZ guns the gun ID read from the stack is tested, not the registry key tested
            // above.
            if (TACZHelper.isGun(stack)) {
                net.minecraft.resources.ResourceLocation gunId = TACZHelper
                        .getGunId(stack);
                if (isTaczLauncher(gunId)) {
                    return true;
                }
            }
        } catch (Throwable ignored) {
        }

        return false;
    }

    /**
     * Checks if the given ResourceLocation matches a known TACZ launcher ID.
     *
     * @param gunId the resource location of the TACZ gun
     * @return true if the gun ID is a known launcher
     */
    public static boolean isTaczLauncher(net.minecraft.resources.ResourceLocation gunId) {
        if (gunId == null)
            return false;
        // The namespace is ignored and the path is matched by substring, so a path "rpg7" matches
        // through "rpg".
        String gPath = gunId.getPath().toLowerCase();

        // Use path-based "smart detection" for TACZ launchers
        return gPath.contains("rpg") ||
                gPath.contains("launcher") ||
                gPath.contains("igla") ||
                gPath.contains("javelin") ||
                gPath.contains("stinger") ||
                gPath.contains("mortar") ||
                gPath.contains("missile") ||
                gPath.contains("rocket") ||
                gPath.contains("panzerfaust") ||
                gPath.contains("pzf") ||
                gPath.contains("at4") ||
                gPath.contains("smaw") ||
                gPath.contains("strela") ||
                gPath.contains("m320") ||
                gPath.contains("m79");
    }

    /**
     * Checks if the given ResourceLocation matches a known SBW launcher ID.
     *
     * @param key the resource location to check (e.g. superbwarfare:rpg)
     * @return true if the location is a known launcher item
     */
    public static boolean isLauncherKey(net.minecraft.resources.ResourceLocation key) {
        if (key == null)
            return false;

        // EXCLUDE ammo, rockets, and projectiles!
        if (isAmmoOrProjectile(key))
            return false;

        String str = key.toString().toLowerCase();
        // The ammo exclusion above overrides this whole list. A superbwarfare path that contains
        // "rocket", "missile" or another ammo word is rejected even when it ends in "_launcher".
        // "secondary_cataclysm" and "super_star_shooter" are accepted only through the full-ID
        // entries. The "launcher" name rules apply only inside the superbwarfare namespace.
        if (str.equals("superbwarfare:rpg") ||
                str.equals("superbwarfare:igla_9k38") ||
                str.equals("superbwarfare:javelin") ||
                str.equals("superbwarfare:m_79") ||
                str.equals("superbwarfare:secondary_cataclysm") ||
                str.equals("superbwarfare:super_star_shooter") ||
                str.equals("superbwarfare:mortar") ||
                str.equals("superbwarfare:pzf_3") ||
                str.equals("superbwarfare:stinger") ||
                str.equals("superbwarfare:at4") ||
                str.equals("superbwarfare:smaw") ||
                str.equals("superbwarfare:strela") ||
                str.equals("superbwarfare:rpo") ||
                ("superbwarfare".equals(key.getNamespace()) &&
                        ("rpg".equals(key.getPath().toLowerCase()) ||
                                "igla".equals(key.getPath().toLowerCase()) ||
                                "igla_9k38".equals(key.getPath().toLowerCase()) ||
                                "javelin".equals(key.getPath().toLowerCase()) ||
                                "m_79".equals(key.getPath().toLowerCase()) ||
                                "mortar".equals(key.getPath().toLowerCase()) ||
                                "stinger".equals(key.getPath().toLowerCase()) ||
                                "pzf_3".equals(key.getPath().toLowerCase()) ||
                                "panzerfaust_3".equals(key.getPath().toLowerCase()) ||
                                "strela".equals(key.getPath().toLowerCase()) ||
                                "at4".equals(key.getPath().toLowerCase()) ||
                                "smaw".equals(key.getPath().toLowerCase()) ||
                                "rpo".equals(key.getPath().toLowerCase()) ||
                                key.getPath().toLowerCase().endsWith("_launcher") ||
                                key.getPath().toLowerCase().startsWith("launcher_") ||
                                "launcher".equals(key.getPath().toLowerCase()))))
            return true;

        return false;
    }

    /**
     * Checks if the given item ID string is a SBW launcher.
     *
     * @param itemId the item ID string (e.g. "superbwarfare:rpg")
     * @return true if the item is a known launcher
     */
    public static boolean isLauncherItemId(String itemId) {
        // Unlike the stack checks, this never calls checkLoaded, so it can answer from the ID
        // alone when SuperbWarfare is absent. Tag and class checks run only for an ID that parses.
        if (itemId == null || itemId.isEmpty())
            return false;

        net.minecraft.resources.ResourceLocation loc = net.minecraft.resources.ResourceLocation.tryParse(itemId);
        if (loc != null) {
            if (isAmmoOrProjectile(loc))
                return false;

            if (isLauncherKey(loc)) {
                return true;
            }

            // Also check tags and classes if we can get the item
            try {
                net.minecraft.world.item.Item item = net.minecraft.core.registries.BuiltInRegistries.ITEM.get(loc);
                if (item != null) {
                    if (item.builtInRegistryHolder().is(net.minecraft.tags.TagKey.create(
                            net.minecraft.core.registries.Registries.ITEM,
                            net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("superbwarfare",
                                    "launcher"))) ||
                            item.builtInRegistryHolder().is(net.minecraft.tags.TagKey.create(
                                    net.minecraft.core.registries.Registries.ITEM,
                                    net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("superbwarfare",
                                            "launchers")))) {
                        return true;
                    }

                    String className = item.getClass().getName().toLowerCase();
                    if (className.contains("item.gun.launcher") ||
                            (className.contains("launcher") && className.contains("gun"))) {
                        return true;
                    }
                }
            } catch (Throwable ignored) {
            }
        }

        // This point is reached when the ID does not parse or nothing above matched. These
        // substring tests run on the raw string and are case-sensitive. ResourceLocation rejects
        // uppercase, so "SUPERBWARFARE:RPG" fails to parse but still matches the lowercased list
        // below. The "_launcher" suffix here is accepted in any namespace, unlike in
        // isLauncherKey.
        if (itemId.contains("rocket") || itemId.contains("missile") || itemId.contains("shell")
                || itemId.contains("ammo"))
            return false;

        String lower = itemId.toLowerCase();
        return lower.equals("superbwarfare:rpg") ||
                lower.equals("superbwarfare:igla_9k38") ||
                lower.equals("superbwarfare:javelin") ||
                lower.equals("superbwarfare:mortar") ||
                lower.equals("superbwarfare:m_79") ||
                lower.equals("superbwarfare:pzf_3") ||
                lower.equals("superbwarfare:stinger") ||
                lower.equals("superbwarfare:at4") ||
                lower.equals("superbwarfare:smaw") ||
                lower.equals("superbwarfare:strela") ||
                lower.equals("superbwarfare:rpo") ||
                lower.endsWith("_launcher");
    }

    /**
     * Returns the total count of launcher/rocket law items in the player's
     * inventory.
     *
     * @param player the player to check
     * @return total count of launcher items
     */
    public static int getLauncherCount(net.minecraft.world.entity.player.Player player) {
        if (player == null)
            return 0;
        // This counts items, not slots: one slot holding 2 launchers adds 2. getContainerSize
        // covers every inventory slot, armor and offhand included.
        int count = 0;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack s = player.getInventory().getItem(i);
            if (!s.isEmpty() && isLauncher(s)) {
                count += s.getCount();
            }
        }
        return count;
    }

    /**
     * Checks if the given player has reached or exceeding launchers limit in their
     * inventory.
     *
     * @param player the player to check
     * @return true if launcher count >= limit
     */
    public static boolean hasReachedLauncherLimit(net.minecraft.world.entity.player.Player player) {
        if (player == null)
            return false;
        int maxLimit = fun.velrivio.ciricbattle.common.upgrade.UpgradesManager.getHeavyWeaponLimit(player);
        // Reaching the limit already counts. With a limit of 2 and 2 launchers held, this returns
        // true. A limit of 0 or below returns true for every player.
        return getLauncherCount(player) >= maxLimit;
    }

    /**
     * Extracts the damage values from a SuperbWarfare gun's GunData properties.
     * Performs deep reflection on the gun component to retrieve DAMAGE and
     * EXPLOSION_DAMAGE.
     *
     * @param stack the ItemStack to check
     * @return the damage value as a float, or 0.0f if not a gun or damage cannot be
     *         determined
     */
    public static float getDamage(ItemStack stack) {
        // DAMAGE is used when it is positive; otherwise EXPLOSION_DAMAGE is tried. A gun with 0
        // direct and 140 explosion damage returns 140. If both values are zero or negative, the
        // result is 0. The methods and fields are looked up again on every call.
        if (!isGun(stack))
            return 0f;
        try {
            java.lang.reflect.Method fromMethod = gunDataClass.getMethod("from", ItemStack.class);
            Object gunData = fromMethod.invoke(null, stack);
            if (gunData == null)
                return 0f;

            java.lang.reflect.Method getPropMethod = gunDataClass.getMethod("get", gunPropClass);
            float damage = 0f;

            try {
                java.lang.reflect.Field damageField = gunPropClass.getField("DAMAGE");
                Object damageProp = damageField.get(null);
                Object dmgObj = getPropMethod.invoke(gunData, damageProp);
                if (dmgObj instanceof Number) {
                    damage = ((Number) dmgObj).floatValue();
                    if (damage > 0)
                        return damage;
                }
            } catch (Throwable ignored) {
            }

            try {
                java.lang.reflect.Field expDamageField = gunPropClass.getField("EXPLOSION_DAMAGE");
                Object expDamageProp = expDamageField.get(null);
                Object expDmgObj = getPropMethod.invoke(gunData, expDamageProp);
                if (expDmgObj instanceof Number) {
                    damage = ((Number) expDmgObj).floatValue();
                    if (damage > 0)
                        return damage;
                }
            } catch (Throwable ignored) {
            }

            return 0f;
        } catch (Throwable t) {
            return 0f;
        }
    }

    /**
     * Resolves a SuperbWarfare ammo ItemStack from a gun stack and optional NBT
     * data.
     * Uses the internal GunData AmmoConsumer and fallback methods
     * (stack, getAmmo) to determine the correct ammunition item.
     *
     * @param stack   the gun ItemStack
     * @param nbtJson optional NBT string applied as custom data to a copy of the
     *                gun stack
     * @return an ammo ItemStack with count taken from the shop, or the load amount
     *         (at least 1) if not listed in the shop,
     *         or EMPTY if not resolved
     */
    public static ItemStack getAmmoStack(ItemStack stack, String nbtJson) {
        if (!checkLoaded())
            return ItemStack.EMPTY;
        // A null stack becomes EMPTY, which then fails isGun below.
        ItemStack targetStack = stack != null ? stack : ItemStack.EMPTY;
        // The NBT is applied only to a copy, so the caller's stack is never changed. With an empty
        // stack or unparsable NBT, the stack is used unmodified.
        if (nbtJson != null && !nbtJson.isEmpty()) {
            try {
                net.minecraft.nbt.CompoundTag tag = net.minecraft.nbt.TagParser.parseTag(nbtJson);
                if (!targetStack.isEmpty()) {
                    targetStack = targetStack.copy();
                    targetStack.set(net.minecraft.core.component.DataComponents.CUSTOM_DATA,
                            net.minecraft.world.item.component.CustomData.of(tag));
                }
            } catch (Exception ignored) {
            }
        }
        if (!isGun(targetStack))
            return ItemStack.EMPTY;
        try {
            // GunData is read from targetStack, so it sees the custom data parsed above.
            java.lang.reflect.Method fromMethod = gunDataClass.getMethod("from", ItemStack.class);
            Object gunData = fromMethod.invoke(null, targetStack);
            if (gunData == null)
                return ItemStack.EMPTY;

            java.lang.reflect.Method selectedAmmoConsumerMethod = gunDataClass.getMethod("selectedAmmoConsumer");
            Object ammoConsumer = selectedAmmoConsumerMethod.invoke(gunData);
            if (ammoConsumer == null)
                return ItemStack.EMPTY;

            // Trigger AmmoConsumer initialization
            try {
                // init runs before stack() and getAmmo() so their values are populated. A consumer
                // without init is used as it is.
                java.lang.reflect.Method initMethod = ammoConsumer.getClass().getMethod("init");
                initMethod.invoke(ammoConsumer);
            } catch (Throwable ignored) {
            }

            // Try stack()
            ItemStack ammo = ItemStack.EMPTY;
            try {
                java.lang.reflect.Method stackMethod = ammoConsumer.getClass().getMethod("stack");
                Object stackObj = stackMethod.invoke(ammoConsumer);
                if (stackObj instanceof ItemStack && !((ItemStack) stackObj).isEmpty()) {
                    ammo = ((ItemStack) stackObj).copy();
                }
            } catch (Throwable ignored) {
            }

            // Try getAmmo() and resolve
            if (ammo.isEmpty()) {
                // This is the fallback when stack() is missing or returns empty: the ammo string
                // is resolved by ID.
                try {
                    java.lang.reflect.Method getAmmoMethod = ammoConsumer.getClass().getMethod("getAmmo");
                    Object ammoStrObj = getAmmoMethod.invoke(ammoConsumer);
                    if (ammoStrObj instanceof String && !((String) ammoStrObj).trim().isEmpty()) {
                        ammo = resolveAmmoFromString(((String) ammoStrObj).trim());
                    }
                } catch (Throwable ignored) {
                }
            }

            if (ammo.isEmpty())
                return ItemStack.EMPTY;

            int loadAmount = 1;
            // loadAmount stays 1 when getLoadAmount is missing or does not return a Number.
            try {
                java.lang.reflect.Method getLoadAmountMethod = ammoConsumer.getClass().getMethod("getLoadAmount");
                loadAmount = ((Number) getLoadAmountMethod.invoke(ammoConsumer)).intValue();
            } catch (Throwable ignored) {
            }

            // Try to find the amount in the shop first!
            int shopCount = getAmmoCountFromShop(ammo.getItem());
            // A positive shop count overrides the load amount, so an entry listed at 30 gives 30
            // whatever the gun loads. For an unlisted item, a load of 0 or below gives 1 and a
            // load of 5 gives 5.
            if (shopCount > 0) {
                ammo.setCount(shopCount);
            } else {
                // Not in the shop: use the gun's load amount, at least 1
                ammo.setCount(loadAmount > 1 ? loadAmount : 1);
            }

            return ammo;
        } catch (Throwable t) {
            // Only failures outside the inner fallbacks are logged. Every failure path returns
            // EMPTY.
            t.printStackTrace();
            return ItemStack.EMPTY;
        }
    }

    /**
     * Resolves a SuperbWarfare ammo ItemStack from a string. Strips out the leading
     * numeric part and resolves either an @Type name or a registry ID.
     *
     * @param ammoStr the raw ammo string (possibly containing leading numeric load
     *                amount)
     * @return resolved ItemStack of the ammo item, or empty if not found
     */
    public static ItemStack resolveAmmoFromString(String ammoStr) {
        // ammoStr must be non-null. Both callers pass a trimmed, non-empty string.
        String trimmed = ammoStr.trim();
        // The ammo string usually starts with a numeric load amount or property index
        int i = 0;
        // Leading digits and whitespace are dropped, so "3 @RifleAmmo" leaves "@RifleAmmo".
        while (i < trimmed.length() && (Character.isDigit(trimmed.charAt(i)) || Character.isWhitespace(trimmed.charAt(i)))) {
            i++;
        }
        String idStr = trimmed.substring(i).trim();
        if (idStr.startsWith("@")) {
            // Convention is @CamelCaseType, normalize to snake_case
            String name = idStr.substring(1).toLowerCase();
            // If it already has "ammo", just replace it with "_ammo".
            // e.g. "12GaugeAmmo" -> "12gauge_ammo"
            String snakeCase = name.replace("ammo", "_ammo");
            // A name without "ammo" gets the suffix appended, so "@Rocket" becomes "rocket_ammo".
            if (!snakeCase.endsWith("_ammo")) {
                snakeCase += "_ammo";
            }
            // If this ID is not registered, execution continues below, where "@..." fails to parse
            // and the result is EMPTY.
            net.minecraft.resources.ResourceLocation loc = net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("superbwarfare", snakeCase);
            if (net.minecraft.core.registries.BuiltInRegistries.ITEM.containsKey(loc)) {
                return new ItemStack(net.minecraft.core.registries.BuiltInRegistries.ITEM.get(loc));
            }
        }
        
        // If it's a direct resource location (superbwarfare:xxx_ammo), resolve directly
        int braceIdx = idStr.indexOf('{');
        if (braceIdx >= 0) {
            // Everything from the first brace on is dropped, so "superbwarfare:x_ammo{...}"
            // resolves to the bare item and the data is not applied.
            idStr = idStr.substring(0, braceIdx).trim();
        }
        // An ID without a namespace parses into "minecraft".
        net.minecraft.resources.ResourceLocation loc = net.minecraft.resources.ResourceLocation.tryParse(idStr);
        if (loc != null && net.minecraft.core.registries.BuiltInRegistries.ITEM.containsKey(loc)) {
            return new ItemStack(net.minecraft.core.registries.BuiltInRegistries.ITEM.get(loc));
        }
        return ItemStack.EMPTY;
    }

    /**
     * Gathers all unique ammunition ItemStacks required to operate all turrets on a
     * vehicle,
     * by reflecting all GunData entries in the vehicle's GunDataMap.
     *
     * @param vehicleEntity the vehicle entity (Object to avoid ClassNotFoundError)
     * @return List of unique ammo ItemStacks
     */
    public static java.util.List<ItemStack> getVehicleRequiredAmmo(Object vehicleEntity) {
        // The returned list is never null, only possibly empty.
        java.util.List<ItemStack> ammoList = new java.util.ArrayList<>();
        if (!isVehicle(vehicleEntity))
            return ammoList;

        try {
            java.lang.reflect.Method getGunDataMapMethod = vehicleEntityClass.getMethod("getGunDataMap");
            Object mapObj = getGunDataMapMethod.invoke(vehicleEntity);
            // A missing map, a non-map value or an empty map yields an empty list.
            if (!(mapObj instanceof java.util.Map) || ((java.util.Map<?, ?>) mapObj).isEmpty()) {
                return ammoList;
            }

            // If AMMO_CONSUMER or get cannot be found, the method returns an empty list. Failures
            // inside the loop are caught per step and only skip that step.
            java.lang.reflect.Field ammoConsumerPropField = gunPropClass.getField("AMMO_CONSUMER");
            Object ammoConsumerProp = ammoConsumerPropField.get(null);
            java.lang.reflect.Method getPropMethod = gunDataClass.getMethod("get", gunPropClass);

            java.util.Map<?, ?> gunDataMap = (java.util.Map<?, ?>) mapObj;
            for (Object gunData : gunDataMap.values()) {
                if (gunData == null)
                    continue;

                Object consumersObj = null;
                try {
                    consumersObj = getPropMethod.invoke(gunData, ammoConsumerProp);
                } catch (Throwable ignored) {
                }

                // Property values that are not lists are skipped.
                if (consumersObj instanceof java.util.List) {
                    java.util.List<?> consumers = (java.util.List<?>) consumersObj;
                    for (Object consumer : consumers) {
                        if (consumer == null)
                            continue;

                        // Initialize the consumer fields
                        try {
                            java.lang.reflect.Method initMethod = consumer.getClass().getMethod("init");
                            initMethod.invoke(consumer);
                        } catch (Throwable ignored) {
                        }

                        // Exclude ENERGY, EMPTY, INFINITE and INVALID consumers
                        try {
                            java.lang.reflect.Method getTypeMethod = consumer.getClass().getMethod("getType");
                            Object typeObj = getTypeMethod.invoke(consumer);
                            if (typeObj != null) {
                                // The type is compared by its string form, so this relies on
                                // toString returning the constant name.
                                String typeName = typeObj.toString();
                                if ("ENERGY".equals(typeName) || "EMPTY".equals(typeName) ||
                                        "INFINITE".equals(typeName) || "INVALID".equals(typeName)) {
                                    continue; // Exclude energy, empty, infinite, or invalid consumers
                                }
                            }
                        } catch (Throwable ignored) {
                        }

                        // Try stack()
                        ItemStack ammoStack = ItemStack.EMPTY;
                        {
                            try {
                                java.lang.reflect.Method stackMethod = consumer.getClass().getMethod("stack");
                                Object stackObj = stackMethod.invoke(consumer);
                                if (stackObj instanceof ItemStack && !((ItemStack) stackObj).isEmpty()) {
                                    ammoStack = ((ItemStack) stackObj).copy();
                                }
                            } catch (Throwable ignored) {
                            }
                        }

                        // Try the playerAmmoType field's getItemStack()
                        if (ammoStack.isEmpty()) {
                            try {
                                // getDeclaredField looks only at the consumer's own class, not its
                                // superclasses. setAccessible allows reading a non-public field.
                                java.lang.reflect.Field playerAmmoTypeField = consumer.getClass()
                                        .getDeclaredField("playerAmmoType");
                                playerAmmoTypeField.setAccessible(true);
                                Object playerAmmoType = playerAmmoTypeField.get(consumer);
                                if (playerAmmoType != null) {
                                    java.lang.reflect.Method getItemStackMethod = playerAmmoType.getClass()
                                            .getMethod("getItemStack");
                                    Object stackObj = getItemStackMethod.invoke(playerAmmoType);
                                    if (stackObj instanceof ItemStack && !((ItemStack) stackObj).isEmpty()) {
                                        ammoStack = ((ItemStack) stackObj).copy();
                                    }
                                }
                            } catch (Throwable ignored) {
                            }
                        }

                        // Try getAmmo() and resolve
                        if (ammoStack.isEmpty()) {
                            try {
                                java.lang.reflect.Method getAmmoMethod = consumer.getClass().getMethod("getAmmo");
                                Object ammoObj = getAmmoMethod.invoke(consumer);
                                if (ammoObj instanceof String && !((String) ammoObj).trim().isEmpty()) {
                                    ammoStack = resolveAmmoFromString(((String) ammoObj).trim());
                                }
                            } catch (Throwable ignored) {
                            }
                        }

                        // If we got a valid non-empty ItemStack, check for uniqueness
                        if (!ammoStack.isEmpty()) {
                            // Duplicates are judged by item and components, ignoring count, and
                            // the first stack seen is kept.
                            boolean exists = false;
                            for (ItemStack existing : ammoList) {
                                if (ItemStack.isSameItemSameComponents(existing, ammoStack)) {
                                    exists = true;
                                    break;
                                }
                            }
                            if (!exists) {
                                // Each kept entry is raised to a full stack, so an item that
                                // stacks to 64 gets a count of 64.
                                ammoStack.setCount(ammoStack.getMaxStackSize());
                                ammoList.add(ammoStack);
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
            // If a failure occurs, the ammo gathered so far is still returned.
            t.printStackTrace();
        }
        return ammoList;
    }

    /**
     * Looks up the ammo quantity of a given ammunition item in the ciricbattle
     * shop catalog.
     *
     * @param ammoItem the ammo Item to lookup
     * @return the count of ammunition as defined in the shop, or 0 if not listed in
     *         shop
     */
    public static int getAmmoCountFromShop(Item ammoItem) {
        // The client list is checked first, and its first matching entry with a positive count
        // wins. Entries with a count of 0 or less are skipped, not returned.
        if (ammoItem == null)
            return 0;

        // First try to fetch from the loaded shop categories of the client
        try {
            List<fun.velrivio.ciricbattle.common.ShopItem> clientItems = fun.velrivio.ciricbattle.BattleCraft.PROXY
                    .getClientShopItems();
            if (clientItems != null && !clientItems.isEmpty()) {
                for (fun.velrivio.ciricbattle.common.ShopItem item : clientItems) {
                    if (item.getItemStack() != null && item.getItemStack().getItem() == ammoItem
                            && item.getItemStack().getCount() > 0) {
                        return item.getItemStack().getCount();
                    }
                }
            }
        } catch (Throwable ignored) {
        }

        // Server-side: fetch from ShopConfig
        try {
            // The class is loaded by name, so when it is absent this lookup throws and the method
            // returns 0.
            Class<?> shopConfigClass = Class.forName("fun.velrivio.ciricbattle.server.ShopConfig");
            java.lang.reflect.Method getMethod = shopConfigClass.getMethod("get");
            Object config = getMethod.invoke(null);
            if (config != null) {
                java.lang.reflect.Field catField = shopConfigClass.getField("categories");
                List<?> categories = (List<?>) catField.get(config);
                if (categories != null) {
                    net.minecraft.resources.ResourceLocation ammoItemId = net.minecraft.core.registries.BuiltInRegistries.ITEM
                            .getKey(ammoItem);
                    // A single catch covers the whole walk, so one malformed category or entry
                    // ends the search with 0.
                    for (Object cat : categories) {
                        java.lang.reflect.Field itemsField = cat.getClass().getField("items");
                        List<?> items = (List<?>) itemsField.get(cat);
                        if (items != null) {
                            for (Object entry : items) {
                                java.lang.reflect.Field itemIdField = entry.getClass().getField("itemId");
                                String itemId = (String) itemIdField.get(entry);
                                // Entries must match the exact registry ID string. An itemId with
                                // different case or extra data never matches.
                                if (ammoItemId.toString().equals(itemId)) {
                                    java.lang.reflect.Field countField = entry.getClass().getField("count");
                                    int count = ((Number) countField.get(entry)).intValue();
                                    if (count > 0) {
                                        return count;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
        }

        return 0; // Not found in shop = 0
    }
}
