/*
 * Reads TACZ gun, attachment and ammo data through reflection, so the mod compiles and runs with
 * or without that library. Every TACZ lookup loads classes by name and catches Throwable, which
 * turns any missing class, method or bad cast into a neutral default such as 0, 1, null, a Russian
 * placeholder name or ItemStack.EMPTY. Most stat getters follow the same chain: a stack goes to
 * getGunId (JSON string, then the stack's CUSTOM_DATA "GunId", then IGun.getGunId), that ID goes
 * to getGunData (network cache, then the TimelessAPI client, server and common indexes), and the
 * result is read by a reflective getter. Shop-related lookups for tier and ammo count search the
 * client shop list first and the server ShopConfig second. Ammo box helpers write and read
 * tacz:ammo_box stacks through CUSTOM_DATA tags, and unpacking reuses createAmmoStack.
 */
package fun.velrivio.ciricbattle.common.tacz;

import fun.velrivio.ciricbattle.BattleCraft;
import fun.velrivio.ciricbattle.common.ShopItem;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Optional;

import net.minecraft.world.item.ItemStack;

/**
 * Вспомогательный класс для работы с TACZ через Reflection.
 * Позволяет собирать проект без прямой зависимости от TACZ.
 */
public class TACZHelper {

    /**
     * Answers in two steps: a plain registry-ID match with no reflection, then an IGun instance
     * check. A null or empty stack, or a missing TACZ, gives false.
     */
    public static boolean isGun(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return false;

        // Сначала проверяем по ID (самый надежный способ, не требует Reflection)
        String itemId = net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
        // Only this one registry ID short-circuits. Any other item, such as an addon gun, has to
        // pass the IGun interface check below.
        if ("tacz:modern_kinetic_gun".equals(itemId)) {
            return true;
        }

        // Catching Throwable also covers NoClassDefFoundError and other linkage errors, not only
        // ClassNotFoundException, so a missing TACZ never escapes as an exception.
        try {
            // Если TACZ поддерживается, проверяем через интерфейс IGun
            Class<?> igunClass = Class.forName("com.tacz.guns.api.item.IGun");
            return igunClass.isInstance(stack.getItem());
        } catch (Throwable t) {
            // Если TACZ недоступен, считаем что это не оружие
            return false;
        }
    }

    /**
     * Проверяет, является ли ID предмета оружием
     */
    public static boolean isGunItemId(String itemId) {
        // Same two-step test as isGun, but it starts from an ID string, as config entries store
        // them. A null or empty ID is false.
        if (itemId == null || itemId.isEmpty()) return false;

        // Прямая проверка ID (не требует Reflection)
        if ("tacz:modern_kinetic_gun".equals(itemId)) {
            return true;
        }

        // Пробуем через Reflection для других вариантов
        try {
            // tryParse gives null for a malformed ID instead of throwing, so a bad config string
            // simply reads as "not a gun".
            net.minecraft.resources.ResourceLocation loc = net.minecraft.resources.ResourceLocation.tryParse(itemId);
            if (loc == null) return false;

            // The null check guards the registry lookup. An ID that resolves to some non-gun item
            // still ends as false at the instance check.
            net.minecraft.world.item.Item item = net.minecraft.core.registries.BuiltInRegistries.ITEM.get(loc);
            if (item == null) return false;

            Class<?> igunClass = Class.forName("com.tacz.guns.api.item.IGun");
            return igunClass.isInstance(item);

        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Получает ResourceLocation идентификатора оружия
     */
    public static net.minecraft.resources.ResourceLocation getGunId(ItemStack stack) {
        // Convenience overload with no JSON, so only the stack's own data and the TACZ API are
        // consulted.
        return getGunId(stack, null);
    }

    /**
     * Tries three sources in order and returns the first ID that parses and passes isInvalidGunId:
     * the SNBT string, the stack's CUSTOM_DATA, then IGun.getGunId. A null or empty stack stops
     * the search after the JSON step, so getItemDisplayName and getGunTier can pass a null stack
     * and work from JSON alone.
     */
    public static net.minecraft.resources.ResourceLocation getGunId(ItemStack stack, String nbtJson) {
        // 1. Priority: Direct NBT from string (for Shop Previews)
        if (nbtJson != null && !nbtJson.isEmpty()) {
            try {
                // parseTag throws on malformed SNBT. The empty catch turns that into "no ID from
                // JSON" and falls through to the stack.
                net.minecraft.nbt.CompoundTag tag = net.minecraft.nbt.TagParser.parseTag(nbtJson);
                if (tag.contains("GunId")) {
                    String gunIdStr = tag.getString("GunId");
                    if (!gunIdStr.isEmpty()) {
                        net.minecraft.resources.ResourceLocation loc = net.minecraft.resources.ResourceLocation
                                .tryParse(gunIdStr);
                        // Placeholder paths such as "empty" are skipped here, so a stack's
                        // CUSTOM_DATA or the TACZ API can still provide a real ID.
                        if (loc != null && !isInvalidGunId(loc))
                            return loc;
                    }
                }
            } catch (Exception e) {
            }
        }

        // 2. Priority: Custom Data from ItemStack
        if (stack == null || stack.isEmpty())
            return null;

        // A GunId string in CUSTOM_DATA takes priority over the TACZ API, so a stack tagged by
        // this mod resolves without reflection.
        net.minecraft.world.item.component.CustomData customData = stack
                .get(net.minecraft.core.component.DataComponents.CUSTOM_DATA);
        if (customData != null && customData.contains("GunId")) {
            String gunIdStr = customData.copyTag().getString("GunId");
            if (!gunIdStr.isEmpty()) {
                net.minecraft.resources.ResourceLocation loc = net.minecraft.resources.ResourceLocation
                        .tryParse(gunIdStr);
                // Same validity filter as the JSON branch. A rejected value falls through to the
                // TACZ API rather than returning null.
                if (loc != null && !isInvalidGunId(loc))
                    return loc;
            }
        }

        // 3. Priority: TACZ API
        try {
            // Items that are not IGun return null right away, before any reflective method lookup.
            Class<?> igunClass = Class.forName("com.tacz.guns.api.item.IGun");
            if (!igunClass.isInstance(stack.getItem()))
                return null;

            // The method is looked up on the interface and invoked on the item instance, so any
            // implementing item class works.
            Method getGunIdMethod = igunClass.getMethod("getGunId", ItemStack.class);
            Object gunIdObj = getGunIdMethod.invoke(stack.getItem(), stack);
            // The pattern match guards against a non-ResourceLocation return. A placeholder ID
            // from the API also ends as null.
            if (gunIdObj instanceof net.minecraft.resources.ResourceLocation loc && !isInvalidGunId(loc)) {
                return loc;
            }
        } catch (Throwable ignored) {
        }

        return null;
    }

    /**
     * Проверяет, является ли ID оружия недопустимым (не должно считаться оружием)
     */
    private static boolean isInvalidGunId(net.minecraft.resources.ResourceLocation loc) {
        // Only the path is checked, ignoring case and namespace. For example "tacz:empty" and
        // "foo:Default" are both invalid, while "tacz:empty_gun" is valid.
        if (loc == null)
            return true;
        String path = loc.getPath();
        return "empty".equalsIgnoreCase(path) ||
                "default".equalsIgnoreCase(path) ||
                "null".equalsIgnoreCase(path);
    }

    /**
     * Получает объект GunData по ResourceLocation ID оружия
     */
    public static Object getGunData(net.minecraft.resources.ResourceLocation gunId) {
        // Returns the first non-null GunData from four sources, or null. The result is typed as
        // Object because the GunData class is known only at runtime.
        if (gunId == null)
            return null;

        // 1. Try Client Cache (CommonNetworkCache)
        try {
            // Reads the public static INSTANCE field, so instField.get(null) needs no receiver.
            Class<?> cacheClass = Class.forName("com.tacz.guns.resource.network.CommonNetworkCache");
            Field instField = cacheClass.getField("INSTANCE");
            Object cache = instField.get(null);
            if (cache != null) {
                Method getGunDataMethod = cacheClass.getMethod("getGunData", net.minecraft.resources.ResourceLocation.class);
                Object gunData = getGunDataMethod.invoke(cache, gunId);
                if (gunData != null)
                    return gunData;
            }
        } catch (Throwable ignored) {
        }

        // 2. Try TimelessAPI (Client/Common)
        try {
            // Each of the client and server index steps has its own try, so a missing method or an
            // exception in one still lets the next source run.
            Class<?> timelessApiClass = Class.forName("com.tacz.guns.api.TimelessAPI");

            // 2a. Try Client Index
            try {
                Method getClientGunIndexMethod = timelessApiClass.getMethod("getClientGunIndex", net.minecraft.resources.ResourceLocation.class);
                // The null check on the Optional also covers a static method that returns null
                // instead of an empty Optional.
                Optional<?> opt = (Optional<?>) getClientGunIndexMethod.invoke(null, gunId);
                if (opt != null && opt.isPresent()) {
                    Object idx = opt.get();
                    Method getGunDataMethod = idx.getClass().getMethod("getGunData");
                    Object gunData = getGunDataMethod.invoke(idx);
                    if (gunData != null)
                        return gunData;
                }
            } catch (Throwable ignored) {
            }

            // 2b. Try Server Index (Fallback/Integrated)
            try {
                // Used when the client index has no entry or is unavailable.
                Method getServerGunIndexMethod = timelessApiClass.getMethod("getServerGunIndex", net.minecraft.resources.ResourceLocation.class);
                Optional<?> opt = (Optional<?>) getServerGunIndexMethod.invoke(null, gunId);
                if (opt != null && opt.isPresent()) {
                    Object idx = opt.get();
                    Method getGunDataMethod = idx.getClass().getMethod("getGunData");
                    Object gunData = getGunDataMethod.invoke(idx);
                    if (gunData != null)
                        return gunData;
                }
            } catch (Throwable ignored) {
            }

            // 2c. Try Common Index
            Method getCommonGunIndexMethod = timelessApiClass.getMethod("getCommonGunIndex",
                    net.minecraft.resources.ResourceLocation.class);
            // Unlike 2a and 2b, this step sits directly in the outer try. A failure here goes
            // straight to the outer catch and the method returns null.
            Optional<?> opt = (Optional<?>) getCommonGunIndexMethod.invoke(null, gunId);

            if (opt == null || !opt.isPresent())
                return null;

            Object idx = opt.get();
            // getGunData is looked up on the index object's runtime class, because the index type
            // is not known at compile time.
            Method getGunDataMethod = idx.getClass().getMethod("getGunData");
            Object gunData = getGunDataMethod.invoke(idx);
            if (gunData != null)
                return gunData;
        } catch (Throwable ignored) {
        }

        return null;
    }

    /**
     * Получает урон оружия с учетом модификаторов
     */
    public static float getGunDamage(ItemStack stack) {
        // Returns 0 when the stack, gun ID or GunData is missing, so callers can treat 0 as "no
        // damage shown".
        if (stack == null || stack.isEmpty())
            return 0;

        net.minecraft.resources.ResourceLocation gunId = getGunId(stack);
        if (gunId == null)
            return 0;

        Object gunData = getGunData(gunId);
        if (gunData == null)
            return 0;

        // Метод 1: Использование AttachmentDataUtils (Предпочтительный, учитывает
        // NBT-аттачменты)
        try {
            // Both classes are needed because getMethod matches the exact parameter types
            // (ItemStack, GunData).
            Class<?> utilsClass = Class.forName("com.tacz.guns.util.AttachmentDataUtils");
            Class<?> gunDataClass = Class.forName("com.tacz.guns.resource.pojo.data.gun.GunData");

            // Passes the stack itself, so attachment data on it can change the damage, unlike the
            // GunData-only fallback below.
            Method getDamageMethod = utilsClass.getMethod("getDamageWithAttachment", ItemStack.class, gunDataClass);
            Object dmgObj = getDamageMethod.invoke(null, stack, gunData);
            if (dmgObj instanceof Number n) {
                float val = n.floatValue();
                // Only a positive value is accepted; 0 or a negative value falls to method 2. It
                // is rounded to one decimal: 27.46 becomes 274.6, rounds to 275, and divides back
                // to 27.5.
                if (val > 0)
                    return Math.round(val * 10.0f) / 10.0f;
            }
        } catch (Throwable ignored) {
        }

        // Метод 2: Фолбэк на базовый урон из GunData (если AttachmentDataUtils
        // недоступен)
        try {
            // Fallback that reads base bullet data only, with no attachment adjustment.
            Method getBulletDataMethod = gunData.getClass().getMethod("getBulletData");
            Object bullet = getBulletDataMethod.invoke(gunData);
            if (bullet != null) {
                // Пробуем сначала ExtraDamage
                try {
                    // The inner try means a missing ExtraDamage, an empty adjust list or a
                    // reflection failure falls through to getDamageAmount below instead of ending
                    // the method.
                    Method getExtraDamageMethod = bullet.getClass().getMethod("getExtraDamage");
                    Object extraDamage = getExtraDamageMethod.invoke(bullet);
                    if (extraDamage != null) {
                        Method getDamageAdjustMethod = extraDamage.getClass().getMethod("getDamageAdjust");
                        // The unchecked cast to List fails with ClassCastException if the method
                        // returns something else, and the inner catch absorbs that.
                        java.util.List<?> list = (java.util.List<?>) getDamageAdjustMethod.invoke(extraDamage);
                        if (list != null && !list.isEmpty()) {
                            // Only the first adjust entry is used; later entries are ignored for
                            // display.
                            Object firstPair = list.get(0);
                            Method getDmgMethod = firstPair.getClass().getMethod("getDamage");
                            Object valObj = getDmgMethod.invoke(firstPair);
                            if (valObj instanceof Number n)
                                return Math.round(n.floatValue() * 10.0f) / 10.0f;
                        }
                    }
                } catch (Throwable ignored) {
                }

                // Если ExtraDamage не нашлось или пустое - обычный damageAmount
                Method getDamageAmountMethod = bullet.getClass().getMethod("getDamageAmount");
                // Last base-damage source, rounded to one decimal like the others. If it is not a
                // Number, the method returns 0.
                Object dmgObj = getDamageAmountMethod.invoke(bullet);
                if (dmgObj instanceof Number n)
                    return Math.round(n.floatValue() * 10.0f) / 10.0f;
            }
        } catch (Throwable ignored) {
        }

        // Reached when both damage methods fail or return nothing usable.
        return 0;
    }

    /**
     * Получает базовый размер магазина из настроек оружия (без учета аттачментов)
     */
    public static int getGunBaseAmmo(ItemStack stack) {
        // Returns the magazine size defined in GunData, with no attachments and no chambered
        // round. Returns 0 when any lookup fails.
        if (stack == null || stack.isEmpty())
            return 0;

        net.minecraft.resources.ResourceLocation gunId = getGunId(stack);
        if (gunId == null)
            return 0;

        Object gunData = getGunData(gunId);
        if (gunData == null)
            return 0;

        try {
            // GunData.getAmmoAmount()
            Method m = gunData.getClass().getMethod("getAmmoAmount");
            // The cast unboxes an Integer result. A null or non-Integer result throws, and the
            // catch turns that into 0.
            return (int) m.invoke(gunData);
        } catch (Throwable t) {
            return 0;
        }
    }

    /**
     * Получает размер магазина с учетом аттачментов (напр. Extended Mag)
     */
    public static int getGunMaxAmmo(ItemStack stack) {
        // Starts from the attachment-adjusted capacity and adds a chambered round when one
        // applies. If the attachment utility call fails, it falls back to getGunBaseAmmo.
        if (stack == null || stack.isEmpty())
            return 0;

        net.minecraft.resources.ResourceLocation gunId = getGunId(stack);
        if (gunId == null)
            return 0;

        Object gunData = getGunData(gunId);
        if (gunData == null)
            return 0;

        try {
            // Используем AttachmentDataUtils.getAmmoCountWithAttachment
            Class<?> utilsClass = Class.forName("com.tacz.guns.util.AttachmentDataUtils");
            Class<?> gunDataClass = Class.forName("com.tacz.guns.resource.pojo.data.gun.GunData");

            Method m = utilsClass.getMethod("getAmmoCountWithAttachment", ItemStack.class, gunDataClass);
            // This is the call whose failure leads to the base-ammo fallback in the outer catch.
            int count = (int) m.invoke(null, stack, gunData);

            // Добавляем +1 патрон если с патроном в стволе (и не openBolt)
            try {
                // The chamber check has its own try, so a failure here keeps the magazine count as
                // computed instead of dropping to the base value.
                Class<?> igunClass = Class.forName("com.tacz.guns.api.item.IGun");
                // getIGunOrNull is static, so it is invoked with a null receiver. A null result
                // means the item is not a gun, and no round is added.
                Object iGun = igunClass.getMethod("getIGunOrNull", ItemStack.class).invoke(null, stack);
                if (iGun != null) {
                    boolean hasBulletInBarrel = (boolean) igunClass.getMethod("hasBulletInBarrel", ItemStack.class)
                            .invoke(iGun, stack);
                    Method getBolt = gunData.getClass().getMethod("getBolt");
                    Object bolt = getBolt.invoke(gunData);
                    // The bolt type is compared by its toString text, so the comparison does not
                    // need the enum class.
                    boolean isOpenBolt = bolt != null && "OPEN_BOLT".equals(bolt.toString());

                    // Example: a 30-round magazine with a bullet in the barrel and a closed bolt
                    // gives 31. An open bolt, or an empty barrel, keeps 30.
                    if (hasBulletInBarrel && !isOpenBolt) {
                        count += 1;
                    }
                }
            } catch (Throwable ignored) {
            }

            // If anything above this inner block throws, the outer catch returns getGunBaseAmmo,
            // which repeats the ID and GunData lookup.
            return count;
        } catch (Throwable t) {
            // Fallback
            return getGunBaseAmmo(stack);
        }
    }

    /**
     * Получает пробитие брони оружия
     */
    public static float getGunArmorIgnore(ItemStack stack) {
        // Attachment-adjusted armor ignore. Returns 0 when the stack, ID, data or reflective call
        // is missing.
        if (stack == null || stack.isEmpty())
            return 0;
        net.minecraft.resources.ResourceLocation gunId = getGunId(stack);
        if (gunId == null)
            return 0;
        Object gunData = getGunData(gunId);
        if (gunData == null)
            return 0;

        try {
            Class<?> utilsClass = Class.forName("com.tacz.guns.util.AttachmentDataUtils");
            Class<?> gunDataClass = Class.forName("com.tacz.guns.resource.pojo.data.gun.GunData");
            Method m = utilsClass.getMethod("getArmorIgnoreWithAttachment", ItemStack.class, gunDataClass);
            Object obj = m.invoke(null, stack, gunData);
            // Goes through doubleValue, so any Number return type works. The value is not rounded,
            // unlike damage and weight.
            if (obj instanceof Number n)
                return (float) n.doubleValue();
        } catch (Throwable ignored) {
        }
        return 0;
    }

    /**
     * Получает множитель урона в голову
     */
    public static float getGunHeadshotMultiplier(ItemStack stack) {
        // The default is 1.0 rather than 0, so a failed lookup leaves headshot damage unscaled.
        if (stack == null || stack.isEmpty())
            return 1.0f;
        net.minecraft.resources.ResourceLocation gunId = getGunId(stack);
        if (gunId == null)
            return 1.0f;
        Object gunData = getGunData(gunId);
        if (gunData == null)
            return 1.0f;

        try {
            Class<?> utilsClass = Class.forName("com.tacz.guns.util.AttachmentDataUtils");
            Class<?> gunDataClass = Class.forName("com.tacz.guns.resource.pojo.data.gun.GunData");
            Method m = utilsClass.getMethod("getHeadshotMultiplier", ItemStack.class, gunDataClass);
            Object obj = m.invoke(null, stack, gunData);
            if (obj instanceof Number n)
                return (float) n.doubleValue();
        } catch (Throwable ignored) {
        }
        // Reached when the utility method is missing or returns a non-Number.
        return 1.0f;
    }

    /**
     * Получает вес оружия
     */
    public static float getGunWeight(ItemStack stack) {
        // Tries the attachment-adjusted weight first, then the base weight from GunData, rounding
        // to two decimals. Returns 0 on total failure.
        if (stack == null || stack.isEmpty())
            return 0;
        net.minecraft.resources.ResourceLocation gunId = getGunId(stack);
        if (gunId == null)
            return 0;
        Object gunData = getGunData(gunId);
        if (gunData == null)
            return 0;

        try {
            // Try AttachmentDataUtils first
            Class<?> utilsClass = Class.forName("com.tacz.guns.util.AttachmentDataUtils");
            Class<?> gunDataClass = Class.forName("com.tacz.guns.resource.pojo.data.gun.GunData");
            // The method name is used exactly as written, because getMethod needs the exact name.
            Method m = utilsClass.getMethod("getWightWithAttachment", ItemStack.class, gunDataClass);
            Object obj = m.invoke(null, stack, gunData);
            if (obj instanceof Number n) {
                // Two-decimal rounding: 3.456 becomes 345.6, rounds to 346, and divides back to
                // 3.46.
                return Math.round(n.floatValue() * 100.0f) / 100.0f;
            }
        } catch (Throwable ignored) {
        }

        // Fallback to base weight
        try {
            // Fallback with no attachment effect. A null or non-Number return throws, and the
            // catch yields 0.
            Method m = gunData.getClass().getMethod("getWeight");
            return Math.round(((Number) m.invoke(gunData)).floatValue() * 100.0f) / 100.0f;
        } catch (Throwable t) {
            return 0;
        }
    }

    /**
     * Получает время прицеливания
     */
    public static float getGunAimTime(ItemStack stack) {
        // Reads only the base aim time from GunData, rounded to two decimals; attachments are not
        // applied here.
        if (stack == null || stack.isEmpty())
            return 0;
        net.minecraft.resources.ResourceLocation gunId = getGunId(stack);
        if (gunId == null)
            return 0;
        Object gunData = getGunData(gunId);
        if (gunData == null)
            return 0;

        try {
            Method m = gunData.getClass().getMethod("getAimTime");
            return Math.round(((Number) m.invoke(gunData)).floatValue() * 100.0f) / 100.0f;
        } catch (Throwable t) {
            return 0;
        }
    }

    /**
     * Получает скорость полета пули
     */
    public static float getGunBulletSpeed(ItemStack stack) {
        // Reads the speed from the gun's bullet data, rounded to one decimal. A missing bullet
        // object or any failure gives 0.
        if (stack == null || stack.isEmpty())
            return 0;
        net.minecraft.resources.ResourceLocation gunId = getGunId(stack);
        if (gunId == null)
            return 0;
        Object gunData = getGunData(gunId);
        if (gunData == null)
            return 0;

        try {
            Method getBulletData = gunData.getClass().getMethod("getBulletData");
            Object bullet = getBulletData.invoke(gunData);
            if (bullet == null)
                return 0;

            Method getSpeed = bullet.getClass().getMethod("getSpeed");
            return Math.round(((Number) getSpeed.invoke(bullet)).floatValue() * 10.0f) / 10.0f;
        } catch (Throwable t) {
            return 0;
        }
    }

    /**
     * Получает скорострельность (RPM)
     */
    public static int getGunRPM(ItemStack stack) {
        // Asks the IGun API first with the stack, then falls back to the RPM stored in GunData.
        if (stack == null || stack.isEmpty())
            return 0;

        // Try IGun first as it handles attachments better
        try {
            Class<?> igunClass = Class.forName("com.tacz.guns.api.item.IGun");
            Object iGun = igunClass.getMethod("getIGunOrNull", ItemStack.class).invoke(null, stack);
            if (iGun != null) {
                Method m = igunClass.getMethod("getRPM", ItemStack.class);
                // The unboxing cast needs an Integer result. A failure here goes on to the GunData
                // fallback instead of returning.
                return (int) m.invoke(iGun, stack);
            }
        } catch (Throwable ignored) {
        }

        // Fallback to GunData
        net.minecraft.resources.ResourceLocation gunId = getGunId(stack);
        // The gun ID and GunData are resolved only for the fallback path, so the IGun path avoids
        // that lookup.
        if (gunId == null)
            return 0;
        Object gunData = getGunData(gunId);
        if (gunData == null)
            return 0;

        try {
            // Base rate from GunData. Any reflection or cast failure gives 0.
            Method m = gunData.getClass().getMethod("getRoundsPerMinute");
            return (int) m.invoke(gunData);
        } catch (Throwable t) {
            return 0;
        }
    }

    /**
     * Получает режимы стрельбы
     */
    public static String getGunFireModes(ItemStack stack) {
        // Builds a comma-separated list of localized fire mode names. Any missing data or failure
        // gives the single default "Авто".
        if (stack == null || stack.isEmpty())
            return "Авто";
        net.minecraft.resources.ResourceLocation gunId = getGunId(stack);
        if (gunId == null)
            return "Авто";
        Object gunData = getGunData(gunId);
        if (gunData == null)
            return "Авто";

        try {
            Method m = gunData.getClass().getMethod("getFireModeList");
            java.util.List<?> modes = (java.util.List<?>) m.invoke(gunData);
            if (modes == null || modes.isEmpty())
                return "Авто";

            StringBuilder sb = new StringBuilder();
            // Example: a mode list [SEMI, AUTO] gives "Одиночный, Авто". An unknown mode such as
            // "CUSTOM" is shown by its raw enum name.
            for (Object mode : modes) {
                String name = mode.toString();
                String display = switch (name) {
                    case "AUTO" -> "Авто";
                    case "SEMI" -> "Одиночный";
                    case "BURST" -> "Очередь";
                    default -> name;
                };
                // A separator goes only before the second and later entries, so there is no
                // leading or trailing comma.
                if (sb.length() > 0)
                    sb.append(", ");
                sb.append(display);
            }
            return sb.toString();
        } catch (Throwable t) {
            return "Авто";
        }
    }

    /**
     * Получает ID патронов для оружия
     */
    public static net.minecraft.resources.ResourceLocation getAmmoId(net.minecraft.resources.ResourceLocation gunId) {
        // Resolves the ammo ID a gun uses from its GunData. Returns null when the gun ID, data or
        // method is missing.
        if (gunId == null)
            return null;

        try {
            Object gunData = getGunData(gunId);
            if (gunData == null)
                return null;

            // Получаем ammoId через метод GunData.getAmmoId()
            Method getAmmoIdMethod = gunData.getClass().getMethod("getAmmoId");
            Object ammoIdObj = getAmmoIdMethod.invoke(gunData);
            if (ammoIdObj instanceof net.minecraft.resources.ResourceLocation loc)
                return loc;
        } catch (Throwable ignored) {
        }

        return null;
    }

    /**
     * Получает количество патронов по ID из настроек магазина или стандартное
     * значение
     */
    public static int getAmmoCountFromShop(net.minecraft.resources.ResourceLocation ammoId) {
        // Finds how many rounds the shop sells for this ammo: first in the client shop list, then
        // in the server ShopConfig, otherwise 60. A null ID also gives 60.
        if (ammoId == null)
            return 60;
        String ammoIdStr = ammoId.toString();

        // 1. Try Client Cache (Dynamic/Server Sync)
        try {
            // The client list is checked first. The first tacz:ammo entry whose AmmoId tag matches
            // and whose count is positive wins.
            java.util.List<ShopItem> clientItems = BattleCraft.PROXY.getClientShopItems();
            if (clientItems != null && !clientItems.isEmpty()) {
                for (ShopItem item : clientItems) {
                    ItemStack s = item.getItemStack();
                    if (s != null && !s.isEmpty()) {
                        String sId = net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(s.getItem())
                                .toString();
                        if ("tacz:ammo".equals(sId)) {
                            net.minecraft.world.item.component.CustomData cd = s
                                    .get(net.minecraft.core.component.DataComponents.CUSTOM_DATA);
                            if (cd != null && cd.contains("AmmoId")) {
                                // The tag string is compared with the full namespaced ID text, so
                                // "tacz:9mm" matches only the exact same string.
                                if (ammoIdStr.equals(cd.copyTag().getString("AmmoId"))) {
                                    if (s.getCount() > 0)
                                        return s.getCount();
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
        }

        // 2. Try Server Config (Static/Fallback)
        try {
            // Reads ShopConfig reflectively through public fields (categories, items, itemId, nbt,
            // count). A missing class, field or method ends the search through the outer catch.
            Class<?> shopConfigClass = Class.forName("fun.velrivio.ciricbattle.server.ShopConfig");
            Object config = shopConfigClass.getMethod("get").invoke(null);
            if (config != null) {
                Field catField = shopConfigClass.getField("categories");
                java.util.List<?> categories = (java.util.List<?>) catField.get(config);
                if (categories != null) {
                    for (Object cat : categories) {
                        Field itemsField = cat.getClass().getField("items");
                        java.util.List<?> items = (java.util.List<?>) itemsField.get(cat);
                        if (items != null) {
                            for (Object entry : items) {
                                Field itemIdField = entry.getClass().getField("itemId");
                                String itemId = (String) itemIdField.get(entry);
                                // Only tacz:ammo entries are parsed. Other items are skipped
                                // without touching their nbt.
                                if ("tacz:ammo".equals(itemId)) {
                                    Field nbtField = entry.getClass().getField("nbt");
                                    String nbt = (String) nbtField.get(entry);
                                    if (nbt != null && !nbt.isEmpty()) {
                                        // Each entry has its own try, so one malformed SNBT string
                                        // does not stop the scan of the remaining entries.
                                        try {
                                            net.minecraft.nbt.CompoundTag tag = net.minecraft.nbt.TagParser
                                                    .parseTag(nbt);
                                            if (ammoIdStr.equals(tag.getString("AmmoId"))) {
                                                Field countField = entry.getClass().getField("count");
                                                // Only a positive configured count is returned. A
                                                // zero or negative count keeps searching, and in the
                                                // end the default is used.
                                                int count = ((Number) countField.get(entry)).intValue();
                                                if (count > 0)
                                                    return count;
                                            }
                                        } catch (Exception ignored) {
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
        }

        // 3. Fallback to default (60)
        return 60;
    }

    /**
     * Создает ItemStack патрон с нужным NBT
     */
    public static ItemStack createAmmoStack(net.minecraft.resources.ResourceLocation ammoId, int count) {
        // Builds an ammo stack through TACZ's AmmoItemBuilder. A null ID or any failure gives
        // ItemStack.EMPTY, never a hand-built fallback item.
        if (ammoId == null)
            return ItemStack.EMPTY;

        // The count is clamped to at least 1, so 0 or -5 both produce a single round.
        int finalCount = Math.max(1, count);
        try {
            // Предпочитаем API для корректного NBT
            Class<?> ammoBuilderClass = Class.forName("com.tacz.guns.api.item.builder.AmmoItemBuilder");

            Object builder = ammoBuilderClass.getMethod("create").invoke(null);
            // The builder is reassigned from each call's return value, so a builder that returns a
            // new instance is still followed.
            builder = ammoBuilderClass.getMethod("setId", net.minecraft.resources.ResourceLocation.class).invoke(builder,
                    ammoId);

            // Пытаемся вызвать setCount (если оно есть в TACZ для билдера)
            try {
                // setCount is optional. If the builder lacks it, the inner catch skips it and the
                // count is applied after build instead.
                Method setCountMethod = ammoBuilderClass.getMethod("setCount", int.class);
                builder = setCountMethod.invoke(builder, finalCount);
            } catch (Throwable ignored) {
            }

            // A null or empty built stack is treated as failure and falls through to EMPTY.
            ItemStack stack = (ItemStack) ammoBuilderClass.getMethod("build").invoke(builder);
            if (stack != null && !stack.isEmpty()) {
                stack.setCount(finalCount); // На всякий случай дублируем
                return stack;
            }
        } catch (Throwable t) {
            // Unlike most methods here, the failure is printed rather than silently ignored.
            t.printStackTrace(); // Print to console if reflection fails
        }

        // В крайнем случае возвращаем empty, чтобы не выдавать "сломанный" патрон
        return ItemStack.EMPTY;
    }

    /**
     * Проверяет, является ли предмет модулем (аксессуаром)
     */
    public static boolean isAttachment(ItemStack stack) {
        // Same two-step test as isGun: the registry ID tacz:attachment first, then the IAttachment
        // interface.
        if (stack == null || stack.isEmpty())
            return false;

        String itemId = net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
        if ("tacz:attachment".equals(itemId))
            return true;

        try {
            Class<?> iAttachmentClass = Class.forName("com.tacz.guns.api.item.IAttachment");
            return iAttachmentClass.isInstance(stack.getItem());
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Получает ID модуля из стека или JSON
     */
    public static net.minecraft.resources.ResourceLocation getAttachmentId(ItemStack stack, String nbtJson) {
        // 1. JSON Priority
        if (nbtJson != null && !nbtJson.isEmpty()) {
            // JSON first, then CUSTOM_DATA, then the TACZ API. Unlike getGunId, there is no
            // placeholder filter, and a non-empty but malformed ID string returns null right away
            // instead of trying the next source.
            try {
                net.minecraft.nbt.CompoundTag tag = net.minecraft.nbt.TagParser.parseTag(nbtJson);
                if (tag.contains("AttachmentId")) {
                    String idStr = tag.getString("AttachmentId");
                    if (!idStr.isEmpty())
                        return net.minecraft.resources.ResourceLocation.tryParse(idStr);
                }
            } catch (Exception ignored) {
            }
        }

        // A null stack is allowed, for callers that only have JSON, and it ends the search here.
        if (stack == null || stack.isEmpty())
            return null;

        // 2. CustomData Priority
        net.minecraft.world.item.component.CustomData cd = stack
                .get(net.minecraft.core.component.DataComponents.CUSTOM_DATA);
        if (cd != null && cd.contains("AttachmentId")) {
            // The AttachmentId tag is read from a copy of the component; the stack is not changed.
            String idStr = cd.copyTag().getString("AttachmentId");
            if (!idStr.isEmpty())
                return net.minecraft.resources.ResourceLocation.tryParse(idStr);
        }

        // 3. TACZ API Priority
        try {
            Class<?> iAttachmentClass = Class.forName("com.tacz.guns.api.item.IAttachment");
            // Non-attachment items return null before any reflective call.
            if (!iAttachmentClass.isInstance(stack.getItem()))
                return null;

            Method getAttachmentIdMethod = iAttachmentClass.getMethod("getAttachmentId", ItemStack.class);
            Object idObj = getAttachmentIdMethod.invoke(stack.getItem(), stack);
            if (idObj instanceof net.minecraft.resources.ResourceLocation loc)
                return loc;
        } catch (Throwable ignored) {
        }

        return null;
    }

    /**
     * Получает тип модуля (ATTACHMENT, OTHER, GRIP, etc.)
     */
    public static String getAttachmentType(net.minecraft.resources.ResourceLocation attachmentId) {
        // Returns the attachment type from the TACZ common index as its toString text. Returns
        // null when the ID is null, the index has no entry, or reflection fails.
        if (attachmentId == null)
            return null;
        try {
            Class<?> timelessApiClass = Class.forName("com.tacz.guns.api.TimelessAPI");

            // Try Common Index
            Method getCommonMethod = timelessApiClass.getMethod("getCommonAttachmentIndex",
                    net.minecraft.resources.ResourceLocation.class);
            // Only the common index is consulted; there is no client or server lookup here.
            Optional<?> opt = (Optional<?>) getCommonMethod.invoke(null, attachmentId);
            if (opt != null && opt.isPresent()) {
                Object commonIndex = opt.get();
                Method getTypeMethod = commonIndex.getClass().getMethod("getType");
                Object typeObj = getTypeMethod.invoke(commonIndex);
                if (typeObj != null) {
                    return typeObj.toString();
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Getting translated name of the gun.
     */
    public static net.minecraft.network.chat.Component getGunDisplayName(
            net.minecraft.resources.ResourceLocation gunId) {
        // A null ID gives the literal "Оружие". Otherwise it tries the client index name, then the
        // common index pojo name, and both are used as translation keys.
        if (gunId == null)
            return net.minecraft.network.chat.Component.literal("Оружие");
        try {
            Class<?> timelessApiClass = Class.forName("com.tacz.guns.api.TimelessAPI");

            // Try Client Index
            try {
                // The client index step has its own try, so a failure on a dedicated server, for
                // example, still lets the common index run.
                Method getClientMethod = timelessApiClass.getMethod("getClientGunIndex",
                        net.minecraft.resources.ResourceLocation.class);
                Optional<?> opt = (Optional<?>) getClientMethod.invoke(null, gunId);
                if (opt != null && opt.isPresent()) {
                    Object clientIndex = opt.get();
                    Method getNameMethod = clientIndex.getClass().getMethod("getName");
                    String name = (String) getNameMethod.invoke(clientIndex);
                    if (name != null && !name.isEmpty()) {
                        // The name is passed as a translation key, so the shown text depends on
                        // the active language files.
                        return net.minecraft.network.chat.Component.translatable(name);
                    }
                }
            } catch (Throwable ignored) {
            }

            // Try Common Index
            try {
                Method getCommonMethod = timelessApiClass.getMethod("getCommonGunIndex",
                        net.minecraft.resources.ResourceLocation.class);
                Optional<?> opt = (Optional<?>) getCommonMethod.invoke(null, gunId);
                if (opt != null && opt.isPresent()) {
                    Object commonIndex = opt.get();
                    // A null pojo makes getClass throw. The catch then skips to the literal path
                    // fallback.
                    Method getPojoMethod = commonIndex.getClass().getMethod("getPojo");
                    Object pojo = getPojoMethod.invoke(commonIndex);
                    Method getNameMethod = pojo.getClass().getMethod("getName");
                    String name = (String) getNameMethod.invoke(pojo);
                    if (name != null && !name.isEmpty()) {
                        return net.minecraft.network.chat.Component.translatable(name);
                    }
                }
            } catch (Throwable ignored) {
            }
        } catch (Throwable ignored) {
        }
        // Final fallback is the bare path, so an ID written as namespace:path shows only the part
        // after the colon.
        return net.minecraft.network.chat.Component.literal(gunId.getPath());
    }

    /**
     * Same two-step lookup as getGunDisplayName, using the attachment indexes. A null ID gives
     * "Модуль", and a failed lookup gives the bare path.
     */
    public static net.minecraft.network.chat.Component getAttachmentDisplayName(
            net.minecraft.resources.ResourceLocation attachmentId) {
        if (attachmentId == null)
            return net.minecraft.network.chat.Component.literal("Модуль");
        try {
            Class<?> timelessApiClass = Class.forName("com.tacz.guns.api.TimelessAPI");

            // Try Client Index
            try {
                Method getClientMethod = timelessApiClass.getMethod("getClientAttachmentIndex",
                        net.minecraft.resources.ResourceLocation.class);
                Optional<?> opt = (Optional<?>) getClientMethod.invoke(null, attachmentId);
                if (opt != null && opt.isPresent()) {
                    Object clientIndex = opt.get();
                    Method getNameMethod = clientIndex.getClass().getMethod("getName");
                    String name = (String) getNameMethod.invoke(clientIndex);
                    if (name != null && !name.isEmpty()) {
                        return net.minecraft.network.chat.Component.translatable(name);
                    }
                }
            } catch (Throwable ignored) {
            }

            // Try Common Index
            try {
                Method getCommonMethod = timelessApiClass.getMethod("getCommonAttachmentIndex",
                        net.minecraft.resources.ResourceLocation.class);
                Optional<?> opt = (Optional<?>) getCommonMethod.invoke(null, attachmentId);
                if (opt != null && opt.isPresent()) {
                    Object commonIndex = opt.get();
                    Method getPojoMethod = commonIndex.getClass().getMethod("getPojo");
                    Object pojo = getPojoMethod.invoke(commonIndex);
                    Method getNameMethod = pojo.getClass().getMethod("getName");
                    String name = (String) getNameMethod.invoke(pojo);
                    if (name != null && !name.isEmpty()) {
                        return net.minecraft.network.chat.Component.translatable(name);
                    }
                }
            } catch (Throwable ignored) {
            }
        } catch (Throwable ignored) {
        }
        return net.minecraft.network.chat.Component.literal(attachmentId.getPath());
    }

    /**
     * Создает предмет аксессуара
     */
    public static ItemStack createAttachmentStack(net.minecraft.resources.ResourceLocation attachmentId) {
        // Tries the TACZ AttachmentItemBuilder first. Otherwise it builds a tacz:attachment stack
        // with an AttachmentId tag, and returns EMPTY only when neither works.
        if (attachmentId == null)
            return ItemStack.EMPTY;

        // 1. API Builder (Safest for TACZ logic)
        try {
            Class<?> builderClass = Class.forName("com.tacz.guns.api.item.builder.AttachmentItemBuilder");
            Object builder = builderClass.getMethod("create").invoke(null);
            // The return value of setId is not kept. The original builder object is the one passed
            // to build.
            builderClass.getMethod("setId", net.minecraft.resources.ResourceLocation.class).invoke(builder,
                    attachmentId);
            Object stackObj = builderClass.getMethod("build").invoke(builder);
            // Only a non-empty ItemStack counts as success. Anything else falls through to the
            // manual build.
            if (stackObj instanceof ItemStack is && !is.isEmpty()) {
                return is;
            }
        } catch (Throwable ignored) {
        }

        // 2. Modern Component API Fallback
        net.minecraft.world.item.Item item = net.minecraft.core.registries.BuiltInRegistries.ITEM
                .get(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("tacz", "attachment"));
        // Manual fallback: it writes the same AttachmentId key that getAttachmentId reads back
        // from CUSTOM_DATA.
        if (item != null) {
            ItemStack stack = new ItemStack(item);
            net.minecraft.nbt.CompoundTag tag = new net.minecraft.nbt.CompoundTag();
            tag.putString("AttachmentId", attachmentId.toString());
            stack.set(net.minecraft.core.component.DataComponents.CUSTOM_DATA,
                    net.minecraft.world.item.component.CustomData.of(tag));
            return stack;
        }

        return ItemStack.EMPTY;
    }

    /**
     * Возвращает понятное название для любого предмета из настроек магазина
     */
    public static net.minecraft.network.chat.Component getItemDisplayName(String itemId, String nbtJson) {
        // Turns a shop config item ID plus optional SNBT into a display name, with special cases
        // for vehicles, guns, attachments and ammo before the plain registry lookup.
        if (itemId == null || itemId.isEmpty())
            return net.minecraft.network.chat.Component.literal("Неизвестный предмет");

        // 0. Vehicle Support
        if (itemId.startsWith("Vehicle.of('")) {
            // "Vehicle.of('" is 12 characters long, so the ID starts at index 12. For
            // "Vehicle.of('tank')" the closing quote is found after it and "tank" is extracted; an
            // empty name leaves end at 12 and skips this branch.
            int end = itemId.indexOf("'", 12);
            if (end > 12) {
                String vId = itemId.substring(12, end);
                return net.minecraft.network.chat.Component.literal("Техника: " + vId);
            }
        }

        // 1. Оружие
        if ("tacz:modern_kinetic_gun".equals(itemId)) {
            // A null stack makes getGunId use only the JSON. Without a GunId there, the code falls
            // through to the generic item name.
            net.minecraft.resources.ResourceLocation gunId = getGunId(null, nbtJson);
            if (gunId != null)
                return getGunDisplayName(gunId);
        }

        // 2. Модули
        if ("tacz:attachment".equals(itemId)) {
            // Same JSON-only lookup for attachments. A missing or unparsable AttachmentId falls
            // through to the generic branch.
            net.minecraft.resources.ResourceLocation attId = getAttachmentId(null, nbtJson);
            if (attId != null)
                return getAttachmentDisplayName(attId);
        }

        // 3. Патроны
        if ("tacz:ammo".equals(itemId) && nbtJson != null) {
            // Ammo is shown as a literal with the raw AmmoId text, not a translated name.
            // Malformed SNBT falls through to the generic branch.
            try {
                net.minecraft.nbt.CompoundTag tag = net.minecraft.nbt.TagParser.parseTag(nbtJson);
                if (tag.contains("AmmoId")) {
                    String ammoId = tag.getString("AmmoId");
                    return net.minecraft.network.chat.Component.literal("Патроны: " + ammoId);
                }
            } catch (Exception ignored) {
            }
        }

        // 4. Обычные предметы
        net.minecraft.resources.ResourceLocation res = net.minecraft.resources.ResourceLocation.tryParse(itemId);
        // Generic branch: a plain stack of the registered item gives the hover name. A malformed
        // ID skips straight to the literal fallback.
        if (res != null) {
            net.minecraft.world.item.Item item = net.minecraft.core.registries.BuiltInRegistries.ITEM.get(res);
            if (item != null) {
                ItemStack dummy = new ItemStack(item);
                // The SNBT is attached as CUSTOM_DATA. A parse failure is ignored and the plain
                // stack's name is used.
                if (nbtJson != null && !nbtJson.isEmpty()) {
                    try {
                        net.minecraft.nbt.CompoundTag tag = net.minecraft.nbt.TagParser.parseTag(nbtJson);
                        dummy.set(net.minecraft.core.component.DataComponents.CUSTOM_DATA,
                                net.minecraft.world.item.component.CustomData.of(tag));
                    } catch (Exception ignored) {
                    }
                }
                return dummy.getHoverName();
            }
        }

        // Fallback
        return net.minecraft.network.chat.Component.literal(itemId);
    }

    /**
     * Resolves a gun's tier: a positive BattleCraftTier tag on the stack, then a matching gun in
     * the client shop data, then the category tier in the server ShopConfig, otherwise 1.
     */
    public static int getGunTier(ItemStack gunStack) {
        if (gunStack == null || gunStack.isEmpty())
            return 1;

        // 1. Check CustomData (Battle Weapons)
        net.minecraft.world.item.component.CustomData customData = gunStack
                .get(net.minecraft.core.component.DataComponents.CUSTOM_DATA);
        if (customData != null && customData.contains("BattleCraftTier")) {
            // A stored tier of 0 or less is ignored, and the shop lookups decide instead.
            int t = customData.copyTag().getInt("BattleCraftTier");
            if (t > 0)
                return t;
        }

        net.minecraft.resources.ResourceLocation gunId = getGunId(gunStack, null);
        if (gunId == null)
            return 1;

        // 2. Client Cache
        try {
            // The client shop data is reached by reflection. Where it is absent, the search moves
            // on to the server config.
            Class<?> clientShopClass = Class.forName("fun.velrivio.ciricbattle.client.ClientShopData");
            Method getAllItemsMethod = clientShopClass.getMethod("getAllItems");
            java.util.List<?> allItems = (java.util.List<?>) getAllItemsMethod.invoke(null);
            if (allItems != null) {
                for (Object obj : allItems) {
                    if (obj instanceof ShopItem si) {
                        if (isGun(si.getItemStack())) {
                            net.minecraft.resources.ResourceLocation siGunId = getGunId(si.getItemStack(), null);
                            // The match is by gun ID, not by the whole stack, so any shop entry
                            // for the same gun yields its tier. The first match wins.
                            if (gunId.equals(siGunId))
                                return si.getTier();
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
        }

        // 3. Server Config
        try {
            Class<?> shopConfigClass = Class.forName("fun.velrivio.ciricbattle.server.ShopConfig");
            // A null config makes the next line throw. The catch then leaves the default tier 1.
            Object config = shopConfigClass.getMethod("get").invoke(null);
            Field catField = config.getClass().getField("categories");
            java.util.List<?> cats = (java.util.List<?>) catField.get(config);
            if (cats != null) {
                for (Object cat : cats) {
                    // The tier belongs to the category, not the entry, so every gun in one
                    // category shares it.
                    Field tierField = cat.getClass().getField("tier");
                    int tier = tierField.getInt(cat);
                    Field itemsField = cat.getClass().getField("items");
                    java.util.List<?> items = (java.util.List<?>) itemsField.get(cat);
                    if (items != null) {
                        for (Object entry : items) {
                            Field nbtField = entry.getClass().getField("nbt");
                            String nbt = (String) nbtField.get(entry);
                            // getGunId returns null for entries without a usable GunId, and gunId
                            // is known to be non-null here, so such entries never match.
                            if (gunId.equals(getGunId(null, nbt))) {
                                return tier;
                            }
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
        }

        // 4. Default Tier 1
        return 1;
    }

    // ==================== AMMO SUPPORT ====================

    /**
     * Проверяет, является ли предмет пачкой патронов (без Reflection в hot paths)
     */
    public static boolean isAmmo(ItemStack stack) {
        // Checks the tacz:ammo registry ID without reflection first, then the IAmmo interface for
        // other ammo items.
        if (stack == null || stack.isEmpty())
            return false;

        // Сначала пробуем по registry id (самый быстрый путь)
        net.minecraft.resources.ResourceLocation id = net.minecraft.core.registries.BuiltInRegistries.ITEM
                .getKey(stack.getItem());
        // The namespace and path are compared separately, which is equivalent to matching
        // "tacz:ammo".
        if (id != null && "tacz".equals(id.getNamespace()) && "ammo".equals(id.getPath())) {
            return true;
        }

        // Fallback: reflection для кастомных/аддон-предметов (редкий случай)
        try {
            Class<?> iAmmoClass = Class.forName("com.tacz.guns.api.item.IAmmo");
            return iAmmoClass.isInstance(stack.getItem());
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Получает ID патронов из ItemStack через NBT
     */
    public static net.minecraft.resources.ResourceLocation getAmmoIdFromStack(ItemStack stack) {
        // Reads only the AmmoId tag in CUSTOM_DATA, with no TACZ API call. A missing tag, an empty
        // string or a malformed ID gives null.
        if (stack == null || stack.isEmpty())
            return null;

        net.minecraft.world.item.component.CustomData customData = stack
                .get(net.minecraft.core.component.DataComponents.CUSTOM_DATA);
        if (customData != null && customData.contains("AmmoId")) {
            String str = customData.copyTag().getString("AmmoId");
            if (!str.isEmpty()) {
                return net.minecraft.resources.ResourceLocation.tryParse(str);
            }
        }
        return null;
    }

    /**
     * Получает вместимость Gold патронбокса.
     * Формула: Ammo Stack Size * Config Stack Multiplier * 2 (Gold Level).
     */
    public static int getFullGoldAmmoBoxCapacity(net.minecraft.resources.ResourceLocation ammoId) {
        // 1. Базовый размер стака патронов
        int stackSize = 60;
        // The stack size comes from the TACZ common ammo index when available. A null ID or any
        // failure keeps 60.
        if (ammoId != null) {
            try {
                Class<?> timelessApiClass = Class.forName("com.tacz.guns.api.TimelessAPI");
                Optional<?> opt = (Optional<?>) timelessApiClass.getMethod("getCommonAmmoIndex", net.minecraft.resources.ResourceLocation.class).invoke(null, ammoId);
                if (opt != null && opt.isPresent()) {
                    Object index = opt.get();
                    // The unboxing cast needs an Integer. A failure keeps the default 60 through
                    // the catch.
                    stackSize = (int) index.getClass().getMethod("getStackSize").invoke(index);
                }
            } catch (Throwable ignored) {}
        }

        // 2. Коэффициент уровня прокачки (Gold = 2)
        int boxLevelMultiplier = 2;

        // 3. Множитель размера стака (из Server Config, по умолчанию 3)
        int boxStackMultiplier = 3;
        // Reads the box stack multiplier from a TACZ config value object that has a get() method.
        // Any failure keeps 3.
        try {
            Class<?> syncConfigClass = Class.forName("com.tacz.guns.config.sync.SyncConfig");
            Object intValue = syncConfigClass.getField("AMMO_BOX_STACK_SIZE").get(null);
            boxStackMultiplier = (int) intValue.getClass().getMethod("get").invoke(intValue);
        } catch (Throwable ignored) {}

        // With all defaults this is 60 × 3 × 2 = 360 rounds.
        return stackSize * boxStackMultiplier * boxLevelMultiplier;
    }

    /**
     * Shortcut that fills a gold box to its computed capacity.
     */
    public static ItemStack createFullGoldAmmoBox(net.minecraft.resources.ResourceLocation ammoId) {
        if (ammoId == null) return ItemStack.EMPTY;
        int capacity = getFullGoldAmmoBoxCapacity(ammoId);
        return createGoldAmmoBox(ammoId, capacity);
    }

    /**
     * Builds a tacz:ammo_box stack by hand, with AmmoId, AmmoCount and Level tags in CUSTOM_DATA.
     * It returns EMPTY for a null ID or a missing box item.
     */
    public static ItemStack createGoldAmmoBox(net.minecraft.resources.ResourceLocation ammoId, int count) {
        if (ammoId == null) return ItemStack.EMPTY;

        net.minecraft.world.item.Item boxItem = net.minecraft.core.registries.BuiltInRegistries.ITEM.get(
                net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("tacz", "ammo_box")
        );
        if (boxItem == null) return ItemStack.EMPTY;

        // Always a single box, whatever the ammo count.
        ItemStack boxStack = new ItemStack(boxItem, 1);
        
        // Ограничиваем вместимость золотой коробки
        int maxCap = getFullGoldAmmoBoxCapacity(ammoId);
        // The capacity is computed again here so direct callers are also capped. Example: 500 with
        // a capacity of 360 stores 360.
        int finalCount = Math.min(count, maxCap);

        net.minecraft.nbt.CompoundTag tag = new net.minecraft.nbt.CompoundTag();
        tag.putString("AmmoId", ammoId.toString());
        // The stored count is at least 1, so a requested 0 still produces a box holding one round.
        tag.putInt("AmmoCount", Math.max(1, finalCount));
        // The Level tag is what marks this box as gold.
        tag.putInt("Level", 1); // 1 = Gold
        
        boxStack.set(net.minecraft.core.component.DataComponents.CUSTOM_DATA, 
                    net.minecraft.world.item.component.CustomData.of(tag));
        return boxStack;
    }

    /**
     * Проверяет, является ли предмет патронбоксом (без Reflection в hot paths).
     */
    public static boolean isAmmoBox(ItemStack stack) {
        // Same pattern as isAmmo: the tacz:ammo_box registry ID first, then the IAmmoBox
        // interface.
        if (stack == null || stack.isEmpty())
            return false;

        net.minecraft.resources.ResourceLocation id = net.minecraft.core.registries.BuiltInRegistries.ITEM
                .getKey(stack.getItem());
        if (id != null && "tacz".equals(id.getNamespace()) && "ammo_box".equals(id.getPath())) {
            return true;
        }

        try {
            Class<?> iAmmoBoxClass = Class.forName("com.tacz.guns.api.item.IAmmoBox");
            return iAmmoBoxClass.isInstance(stack.getItem());
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Извлекает патроны из коробки в отдельный стек патронов.
     */
    public static ItemStack unpackAmmoBoxToAmmo(ItemStack boxStack) {
        // Non-box stacks, including null and empty ones, give EMPTY right away.
        if (!isAmmoBox(boxStack)) return ItemStack.EMPTY;

        net.minecraft.resources.ResourceLocation ammoId = null;
        int ammoCount = 0;

        net.minecraft.world.item.component.CustomData customData = boxStack
                .get(net.minecraft.core.component.DataComponents.CUSTOM_DATA);
        // Reads the tags from a copy of the component. Boxes with either creative flag give EMPTY
        // and are never unpacked.
        if (customData != null) {
            net.minecraft.nbt.CompoundTag tag = customData.copyTag();
            // Нельзя распаковывать creative-коробки.
            if (tag.getBoolean("Creative") || tag.getBoolean("AllTypeCreative")) {
                return ItemStack.EMPTY;
            }
            if (tag.contains("AmmoId")) {
                ammoId = net.minecraft.resources.ResourceLocation.tryParse(tag.getString("AmmoId"));
            }
            if (tag.contains("AmmoCount")) {
                ammoCount = tag.getInt("AmmoCount");
            }
        }

        // A missing or malformed AmmoId, a count of 0 or less, or an "empty" path all give EMPTY.
        // For example, AmmoId "tacz:empty" with 30 rounds yields nothing.
        if (ammoId == null || ammoCount <= 0 || "empty".equalsIgnoreCase(ammoId.getPath())) {
            return ItemStack.EMPTY;
        }
        // Returns a new ammo stack only; the box stack passed in is not changed here. The result
        // can still be EMPTY if the TACZ builder fails.
        return createAmmoStack(ammoId, ammoCount);
    }
}
