/*
 * Builds a custom overlay for the TACZ gun refit screen. On screen init it strips the stock
 * widgets and adds a close button, a centred dock of slot tabs and, when a slot tab is open, a
 * scrollable sidebar of module cards that can be bought or given. Static fields hold the open tab,
 * the scroll offset and the list's vertical band, and they are shared by init, the render hooks,
 * mouse scrolling and the nested button classes. Each frame, the pre-render hook repositions the
 * cards from the scroll offset and draws the header, the dock backdrop and either the sidebar or a
 * weapon stats overview. The post hook then draws any tooltip queued during that frame.
 */
package fun.velrivio.ciricbattle.client.ui.refit;

import com.mojang.blaze3d.systems.RenderSystem;
import com.tacz.guns.api.DefaultAssets;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.IAttachment;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.api.item.attachment.AttachmentType;
import com.tacz.guns.api.modifier.JsonProperty;
import com.tacz.guns.client.animation.screen.RefitTransform;
import com.tacz.guns.client.resource.index.ClientAttachmentIndex;
import com.tacz.guns.resource.modifier.AttachmentPropertyManager;
import com.tacz.guns.resource.pojo.data.attachment.AttachmentData;
import com.tacz.guns.resource.pojo.data.attachment.Modifier;
import com.tacz.guns.resource.pojo.data.gun.GunData;

import fun.velrivio.ciricbattle.client.ClientModuleData;
import fun.velrivio.ciricbattle.client.ClientPoints;
import fun.velrivio.ciricbattle.client.ClientShopData;
import fun.velrivio.ciricbattle.client.ui.core.AnimationHelper;
import fun.velrivio.ciricbattle.client.ui.core.Render2DHelper;
import fun.velrivio.ciricbattle.common.tacz.TACZHelper;
import fun.velrivio.ciricbattle.network.PacketBuyModule;
import fun.velrivio.ciricbattle.network.PacketGiveCreativeModule;
import fun.velrivio.ciricbattle.network.PacketHandler;
import fun.velrivio.ciricbattle.network.PacketUnloadModule;

import it.unimi.dsi.fastutil.Pair;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.ScreenEvent;

/**
 * ModernGunRefitUI — оверлей экрана переделки оружия TACZ:
 * панель слотов, список модулей для покупки и обзор характеристик оружия.
 */
public class ModernGunRefitUI {

    // Состояния открытой вкладки и прокрутки
    private static AttachmentType selectedType = AttachmentType.NONE;
    /**
     * Pixels the card list is scrolled down by. Init, the wheel handler and the scrollbar keep it
     * within [0, maxScroll].
     */
    private static float scrollOffset = 0;
    /**
     * Largest allowed scrollOffset, that is, the content height minus the viewport height. It is 0
     * when every card fits, and that value also hides the scrollbar and makes wheel input pass
     * through.
     */
    private static float maxScroll = 0;
    /**
     * Top screen Y of the card list's visible band. Cards use it for scissor clipping, click
     * filtering and visibility, and the wheel handler uses it for hit-testing.
     */
    private static int scrollStartY = 0;
    /**
     * Bottom screen Y of the card list's visible band. updateScrollPositions does nothing unless
     * it is greater than scrollStartY.
     */
    private static int scrollEndY = 0;

    // Активные кнопки в сайдбаре для обновления позиций при скролле
    private static final List<RefitModuleCardButton> activeCardButtons = new ArrayList<>();
    /**
     * Creative give buttons. Entry i sits beside card i in activeCardButtons, so
     * updateScrollPositions moves them together by index.
     */
    private static final List<RefitGiveButton> activeGiveButtons = new ArrayList<>();

    // ═══════════════════════════════════════════════════════════════
    // ЦВЕТОВАЯ ПАЛИТРА
    // ═══════════════════════════════════════════════════════════════
    private static final int PANEL_BG = 0xD00E1524;         // Темный стеклянный фон
    private static final int PANEL_BORDER = 0x30FFFFFF;       // Тонкая светлая рамка
    private static final int CARD_BG = 0x90141D2B;            // Фон карточки обвеса
    private static final int CARD_HOVER_BG = 0xC01E2E44;      // Фон карточки при наведении
    private static final int CARD_BORDER = 0x30FFFFFF;        // Рамка карточки
    private static final int ACCENT_BLUE = 0xFF38BDF8;        // Основной яркий синий
    private static final int ACCENT_BLUE_GLOW = 0x5038BDF8;    // Синее свечение
    private static final int ACCENT_GOLD = 0xFFFFD700;        // Золотой для прайса
    private static final int ACCENT_GREEN = 0xFF22C55E;       // Зеленый для бонусов
    private static final int ACCENT_RED = 0xFFEF4444;         // Красный для штрафов

    // Список всех поддерживаемых слотов
    private static final AttachmentType[] ALL_ATTACHMENT_TYPES = new AttachmentType[]{
            AttachmentType.SCOPE,
            AttachmentType.MUZZLE,
            AttachmentType.GRIP,
            AttachmentType.LASER,
            AttachmentType.EXTENDED_MAG,
            AttachmentType.STOCK
    };

    // Выбранный тултип для последующего отображения на POST
    private static List<Component> pendingTooltip = null;

    /**
     * Short coloured chip shown on a module card. The color is full ARGB text colour, and the card
     * swaps its alpha to derive the chip's fill and border.
     */
    public static class StatTag {
        public final String text;
        public final int color;

        /**
         * Holds the chip label and its ARGB colour unchanged.
         */
        public StatTag(String text, int color) {
            this.text = text;
            this.color = color;
        }
    }

    /**
     * Result of parsing one attachment: compact chips for the card plus full styled description
     * lines. Both lists stay empty when nothing can be read.
     */
    public static class AttachmentModifierInfo {
        public final List<StatTag> tags = new ArrayList<>();
        public final List<Component> detailLines = new ArrayList<>();
    }

    /**
     * Собирает теги и строки описания модификаторов обвеса из AttachmentData для отображения в карточке.
     */
    public static AttachmentModifierInfo parseAttachmentModifiers(ResourceLocation attId, ItemStack gunStack, AttachmentType type) {
        // An info object is always returned, so callers never get null. A null id, a missing
        // client index or any exception leaves it empty or partly filled.
        AttachmentModifierInfo info = new AttachmentModifierInfo();
        if (attId == null) return info;

        try {
            // All later stats come from the client-side attachment index. Without it there is
            // nothing to show.
            Optional<ClientAttachmentIndex> optIndex = TimelessAPI.getClientAttachmentIndex(attId);
            if (optIndex.isEmpty()) return info;

            ClientAttachmentIndex index = optIndex.get();
            AttachmentData data = index.getData();

            // 1. Снайперский зум для прицелов
            if (type == AttachmentType.SCOPE || index.isScope() || index.isSight()) {
                float[] zoom = index.getZoom();
                if (zoom != null && zoom.length > 0) {
                    // One zoom level prints as "2.0x". Several levels print as first-to-last, so
                    // {2.0, 3.0, 4.0} becomes "2.0-4.0x". Locale.US keeps the dot as the decimal
                    // separator.
                    String zStr = zoom.length == 1
                            ? String.format(Locale.US, "%.1fx", zoom[0])
                            : String.format(Locale.US, "%.1f-%.1fx", zoom[0], zoom[zoom.length - 1]);
                    info.detailLines.add(Component.literal("✦ Увеличение: ").withStyle(ChatFormatting.GRAY)
                            .append(Component.literal(zStr).withStyle(ChatFormatting.GOLD)));
                    info.tags.add(new StatTag("Зум " + zStr, ACCENT_GOLD));
                }
            }

            // 2. Дополнительная вместимость магазина
            int magLevel = data.getExtendedMagLevel();
            // The block is entered for extended-mag data or for the EXTENDED_MAG tab. With neither
            // a level nor a known gain it adds nothing.
            if (magLevel > 0 || type == AttachmentType.EXTENDED_MAG) {
                int extraBullets = 0;
                // The gain in rounds needs the gun's own data, so with no gun stack extraBullets
                // stays 0 and only the level is shown.
                if (gunStack != null && !gunStack.isEmpty()) {
                    ResourceLocation gunId = TACZHelper.getGunId(gunStack);
                    Object gunDataObj = TACZHelper.getGunData(gunId);
                    if (gunDataObj instanceof GunData gunData) {
                        int[] ext = gunData.getExtendedMagAmmoAmount();
                        int base = gunData.getAmmoAmount();
                        // The level is 1-based into the per-level capacity array. For example,
                        // base 30 and ext {40, 50} at level 2 read ext[1] = 50, giving +20 rounds.
                        // Levels outside 1..length are skipped.
                        if (ext != null && magLevel > 0 && magLevel <= ext.length) {
                            if (ext[magLevel - 1] > base) {
                                extraBullets = ext[magLevel - 1] - base;
                            }
                        }
                    }
                }
                // The detailed line and the chip use the round count when it is known.
                if (extraBullets > 0) {
                    info.detailLines.add(Component.literal("✦ Вместимость магазина: ").withStyle(ChatFormatting.GRAY)
                            .append(Component.literal("+" + extraBullets + " патронов (Ур. " + magLevel + ")").withStyle(ChatFormatting.GREEN)));
                    info.tags.add(new StatTag("+" + extraBullets + " патр.", ACCENT_GREEN));
                } else if (magLevel > 0) {
                    info.detailLines.add(Component.literal("✦ Вместимость магазина: ").withStyle(ChatFormatting.GRAY)
                            .append(Component.literal("Уровень " + magLevel).withStyle(ChatFormatting.AQUA)));
                    info.tags.add(new StatTag("Маг. Ур." + magLevel, ACCENT_BLUE));
                }
            }

            // 3. Модификаторы из данных обвеса
            Map<String, JsonProperty<?>> modMap = data.getModifier();
            // Each of the following keys is read only when present and its value has the expected
            // shape. Any other shape is silently ignored.
            if (modMap != null) {
                // recoil
                JsonProperty<?> recoilProp = modMap.get("recoil");
                // Recoil is a Pair of modifiers: the left one for vertical (pitch) and the right
                // one for horizontal (yaw). Each is evaluated against a baseline of 1.0 to get a
                // multiplier.
                if (recoilProp != null && recoilProp.getValue() instanceof Pair<?, ?> recoilPair) {
                    Object left = recoilPair.left();
                    Object right = recoilPair.right();
                    if (left instanceof Modifier modLeft && right instanceof Modifier modRight) {
                        double pitch = AttachmentPropertyManager.eval(modLeft, 1.0);
                        double yaw = AttachmentPropertyManager.eval(modRight, 1.0);
                        // A multiplier becomes a signed percent change: 0.85 gives -15 and 1.1
                        // gives +10. Values rounding to 0 are hidden.
                        int pitchPct = (int) Math.round((pitch - 1.0) * 100);
                        int yawPct = (int) Math.round((yaw - 1.0) * 100);

                        if (pitchPct != 0) {
                            // For recoil, a negative change is an improvement, so it is coloured
                            // green. A positive change is coloured red.
                            boolean good = pitchPct < 0;
                            String sign = pitchPct > 0 ? "+" : "";
                            info.detailLines.add(Component.literal("✦ Верт. отдача: ").withStyle(ChatFormatting.GRAY)
                                    .append(Component.literal(sign + pitchPct + "%").withStyle(good ? ChatFormatting.GREEN : ChatFormatting.RED)));
                        }
                        if (yawPct != 0) {
                            boolean good = yawPct < 0;
                            String sign = yawPct > 0 ? "+" : "";
                            info.detailLines.add(Component.literal("✦ Гориз. отдача: ").withStyle(ChatFormatting.GRAY)
                                    .append(Component.literal(sign + yawPct + "%").withStyle(good ? ChatFormatting.GREEN : ChatFormatting.RED)));
                        }
                        // When pitch and yaw change by the same non-zero percent, one combined
                        // chip replaces the two axis chips to save card width.
                        if (pitchPct != 0 && pitchPct == yawPct) {
                            boolean good = pitchPct < 0;
                            String sign = pitchPct > 0 ? "+" : "";
                            info.tags.add(new StatTag(sign + pitchPct + "% отдача", good ? ACCENT_GREEN : ACCENT_RED));
                        } else {
                            // Otherwise each non-zero axis gets its own chip, labelled vertical or
                            // horizontal.
                            if (pitchPct != 0) {
                                boolean good = pitchPct < 0;
                                String sign = pitchPct > 0 ? "+" : "";
                                info.tags.add(new StatTag(sign + pitchPct + "% верт.", good ? ACCENT_GREEN : ACCENT_RED));
                            }
                            if (yawPct != 0) {
                                boolean good = yawPct < 0;
                                String sign = yawPct > 0 ? "+" : "";
                                info.tags.add(new StatTag(sign + yawPct + "% гориз.", good ? ACCENT_GREEN : ACCENT_RED));
                            }
                        }
                    }
                }

                // ads
                JsonProperty<?> adsProp = modMap.get("ads");
                // Aim speed modifier. A lower multiplier means less aim time, so a negative
                // percent is green and labelled faster.
                if (adsProp != null && adsProp.getValue() instanceof Modifier adsModifier) {
                    double ads = AttachmentPropertyManager.eval(adsModifier, 1.0);
                    int adsPct = (int) Math.round((ads - 1.0) * 100);
                    if (adsPct != 0) {
                        boolean good = adsPct < 0;
                        String sign = adsPct > 0 ? "+" : "";
                        String hint = good ? " (быстрее)" : " (медленнее)";
                        info.detailLines.add(Component.literal("✦ Скорость прицела: ").withStyle(ChatFormatting.GRAY)
                                .append(Component.literal(sign + adsPct + "%" + hint).withStyle(good ? ChatFormatting.GREEN : ChatFormatting.RED)));
                        info.tags.add(new StatTag(sign + adsPct + "% прицел", good ? ACCENT_GREEN : ACCENT_RED));
                    }
                }

                // damage
                JsonProperty<?> dmgProp = modMap.get("damage");
                // Damage uses the opposite convention from recoil and aim: a positive change is
                // good, so 1.2 becomes a green +20%.
                if (dmgProp != null && dmgProp.getValue() instanceof Modifier damageModifier) {
                    double dmg = AttachmentPropertyManager.eval(damageModifier, 1.0);
                    int dmgPct = (int) Math.round((dmg - 1.0) * 100);
                    if (dmgPct != 0) {
                        boolean good = dmgPct > 0;
                        String sign = dmgPct > 0 ? "+" : "";
                        info.detailLines.add(Component.literal("✦ Модификатор урона: ").withStyle(ChatFormatting.GRAY)
                                .append(Component.literal(sign + dmgPct + "%").withStyle(good ? ChatFormatting.GREEN : ChatFormatting.RED)));
                        info.tags.add(new StatTag(sign + dmgPct + "% урон", good ? ACCENT_GREEN : ACCENT_RED));
                    }
                }

                // silence
                JsonProperty<?> silenceProp = modMap.get("silence");
                // Silence is stored as a Pair. Only a right-hand value that is exactly
                // Boolean.TRUE counts as suppressing the shot. Boolean.TRUE.equals tolerates a
                // null right side.
                if (silenceProp != null && silenceProp.getValue() instanceof Pair<?, ?> silencePair) {
                    if (Boolean.TRUE.equals(silencePair.right())) {
                        info.detailLines.add(Component.literal("✦ Глушитель звука: ").withStyle(ChatFormatting.GRAY)
                                .append(Component.literal("глушит выстрел").withStyle(ChatFormatting.GREEN)));
                        info.tags.add(new StatTag("Глушитель", ACCENT_GREEN));
                    }
                }

                // ammo_speed (скорость пули)
                JsonProperty<?> speedProp = modMap.get("ammo_speed");
                // Bullet speed. A higher multiplier is good, following the same rounding as the
                // other percent stats.
                if (speedProp != null && speedProp.getValue() instanceof Modifier ammoSpeedModifier) {
                    double spd = AttachmentPropertyManager.eval(ammoSpeedModifier, 1.0);
                    int spdPct = (int) Math.round((spd - 1.0) * 100);
                    if (spdPct != 0) {
                        boolean good = spdPct > 0;
                        String sign = spdPct > 0 ? "+" : "";
                        info.detailLines.add(Component.literal("✦ Скорость пули: ").withStyle(ChatFormatting.GRAY)
                                .append(Component.literal(sign + spdPct + "%").withStyle(good ? ChatFormatting.GREEN : ChatFormatting.RED)));
                        info.tags.add(new StatTag(sign + spdPct + "% скор. пули", good ? ACCENT_GREEN : ACCENT_RED));
                    }
                }

                // armor_ignore (бронепробитие)
                JsonProperty<?> armorProp = modMap.get("armor_ignore");
                // Armour ignore. A positive change is green, using the same baseline-1.0 percent
                // conversion.
                if (armorProp != null && armorProp.getValue() instanceof Modifier armorIgnoreModifier) {
                    double ai = AttachmentPropertyManager.eval(armorIgnoreModifier, 1.0);
                    int aiPct = (int) Math.round((ai - 1.0) * 100);
                    if (aiPct != 0) {
                        boolean good = aiPct > 0;
                        String sign = aiPct > 0 ? "+" : "";
                        info.detailLines.add(Component.literal("✦ Бронепробитие: ").withStyle(ChatFormatting.GRAY)
                                .append(Component.literal(sign + aiPct + "%").withStyle(good ? ChatFormatting.GREEN : ChatFormatting.RED)));
                        info.tags.add(new StatTag(sign + aiPct + "% броня", good ? ACCENT_GREEN : ACCENT_RED));
                    }
                }

                // head_shot (множитель в голову)
                JsonProperty<?> hsProp = modMap.get("head_shot");
                // Headshot multiplier. A positive change is green, using the same baseline-1.0
                // percent conversion.
                if (hsProp != null && hsProp.getValue() instanceof Modifier headShotModifier) {
                    double hs = AttachmentPropertyManager.eval(headShotModifier, 1.0);
                    int hsPct = (int) Math.round((hs - 1.0) * 100);
                    if (hsPct != 0) {
                        boolean good = hsPct > 0;
                        String sign = hsPct > 0 ? "+" : "";
                        info.detailLines.add(Component.literal("✦ Множитель в голову: ").withStyle(ChatFormatting.GRAY)
                                .append(Component.literal(sign + hsPct + "%").withStyle(good ? ChatFormatting.GREEN : ChatFormatting.RED)));
                        info.tags.add(new StatTag(sign + hsPct + "% в голову", good ? ACCENT_GREEN : ACCENT_RED));
                    }
                }
            }

            // Вес модуля
            float weight = data.getWeight();
            // Weights at or below 0.05 are treated as negligible and produce no line or chip.
            // Larger ones show two decimals, for example 0.3 prints as "+0.30".
            if (weight > 0.05f) {
                info.detailLines.add(Component.literal("✦ Дополнительный вес: ").withStyle(ChatFormatting.GRAY)
                        .append(Component.literal("+" + String.format(Locale.US, "%.2f кг", weight)).withStyle(ChatFormatting.DARK_GRAY)));
                info.tags.add(new StatTag("+" + String.format(Locale.US, "%.2f кг", weight), 0xFF94A3B8));
            }

            // Описание InGame tooltip
            String tooltipKey = index.getTooltipKey();
            // Adds the attachment's translated in-game tooltip as a final italic line.
            if (tooltipKey != null && !tooltipKey.isEmpty()) {
                try {
                    String desc = I18n.get(tooltipKey);
                    // I18n.get returns the key itself when no translation exists, so comparing
                    // with the key skips untranslated entries.
                    if (desc != null && !desc.isEmpty() && !desc.equals(tooltipKey)) {
                        info.detailLines.add(Component.literal(desc).withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
                    }
                } catch (Throwable ignored) {
                }
            }
        } catch (Throwable ignored) {
        }

        // Whatever was collected before any failure is still returned.
        return info;
    }

    /**
     * Reports whether a real attachment occupies the slot. It is false for a null gun, an empty
     * stack, a null type or NONE, for a null or default-empty id, for an id whose path is "empty",
     * and when the lookup throws.
     */
    public static boolean isAttachmentInstalled(IGun iGun, ItemStack gunStack, AttachmentType type) {
        if (iGun == null || gunStack.isEmpty() || type == null || type == AttachmentType.NONE) return false;
        try {
            ResourceLocation id = iGun.getAttachmentId(gunStack, type);
            if (id == null) return false;
            if (DefaultAssets.isEmptyAttachmentId(id)) return false;
            // Paths named "empty" count as no attachment in any namespace, on top of the
            // default-empty id check.
            return !"empty".equals(id.getPath());
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Returns the slot's attachment id only when isAttachmentInstalled passes; otherwise null.
     * Callers can therefore treat null as an empty slot.
     */
    public static ResourceLocation getInstalledAttachmentId(IGun iGun, ItemStack gunStack, AttachmentType type) {
        if (!isAttachmentInstalled(iGun, gunStack, type)) return null;
        return iGun.getAttachmentId(gunStack, type);
    }

    /**
     * Rebuilds the overlay's widgets each time the refit screen initialises, including re-inits
     * triggered by the dock tabs. Layout values here must match the render methods, which redraw
     * backgrounds at the same coordinates.
     */
    public static void onScreenInit(ScreenEvent.Init.Post event, Screen screen) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        // The slot index is captured once and later sent in unload and buy packets, so those
        // actions target this inventory slot.
        int selectedSlot = mc.player.getInventory().selected;
        ItemStack gunStack = mc.player.getMainHandItem();

        // Falls back to the selected inventory slot when the main-hand stack is not a gun.
        if (gunStack.isEmpty() || !TACZHelper.isGun(gunStack)) {
            if (selectedSlot >= 0 && selectedSlot < mc.player.getInventory().getContainerSize()) {
                gunStack = mc.player.getInventory().getItem(selectedSlot);
            }
        }

        if (gunStack.isEmpty() || !TACZHelper.isGun(gunStack)) return;

        // No gun means no overlay widgets are added, leaving the screen as it was after the
        // listeners were kept.
        IGun iGun = IGun.getIGunOrNull(gunStack);
        if (iGun == null) return;

        // Снимаем блокировку обвесов
        if (iGun.hasAttachmentLock(gunStack)) {
            iGun.setAttachmentLock(gunStack, false);
        }

        // Очищаем все ванильные виджеты стандартного экрана (через событие и рефлексию)
        List<GuiEventListener> toRemove = new ArrayList<>(event.getListenersList());
        // Iterates over a copy because removeListener changes the event's list during the loop.
        for (GuiEventListener l : toRemove) {
            event.removeListener(l);
        }
        try {
            // Screen.clearWidgets is not public, so reflection is used. It also empties the
            // screen's renderable and child lists, so nothing from the stock screen stays drawn or
            // clickable. Failures are ignored.
            Method clearWidgetsMethod = Screen.class.getDeclaredMethod("clearWidgets");
            clearWidgetsMethod.setAccessible(true);
            clearWidgetsMethod.invoke(screen);
        } catch (Throwable ignored) {
        }

        // Old button references point at widgets from the previous init and must be dropped before
        // new ones are added.
        activeCardButtons.clear();
        activeGiveButtons.clear();

        // Синхронизируем выбранную вкладку с текущим видом камеры TACZ
        if (selectedType == AttachmentType.NONE) {
            // Only applied when no tab is open, so a tab the player picked survives re-inits. A
            // TACZ camera already focused on a slot then opens that slot's tab.
            AttachmentType currentTransform = AttachmentType.NONE;
            try {
                currentTransform = RefitTransform.getCurrentTransformType();
            } catch (Throwable ignored) {}
            
            if (currentTransform != null && currentTransform != AttachmentType.NONE) {
                selectedType = currentTransform;
            }
        }

        // Sizes come from the screen in GUI-scaled units, matching the render hooks.
        int screenW = screen.width;
        int screenH = screen.height;

        // 1. Компактная кнопка выхода в правом верхнем углу
        int closeBtnW = 74;
        int closeBtnH = 22;
        // The close button sits 14px from the right edge. With a width of 854 its X is 854 - 74 -
        // 14 = 766.
        int closeBtnX = screenW - closeBtnW - 14;
        int closeBtnY = 9;
        event.addListener(new RefitCloseButton(
                closeBtnX, closeBtnY, closeBtnW, closeBtnH,
                Component.literal("✕ Выход"),
                b -> screen.onClose()
        ));

        // 2. Таб-бар (Dock) с типами модулей в центре экрана сверху
        List<AttachmentType> supportedTypes = new ArrayList<>();
        // The overview tab (NONE) is always first. It is followed only by the slot types this gun
        // accepts, in the order of ALL_ATTACHMENT_TYPES.
        supportedTypes.add(AttachmentType.NONE);
        for (AttachmentType type : ALL_ATTACHMENT_TYPES) {
            if (iGun.allowAttachmentType(gunStack, type)) supportedTypes.add(type);
        }

        int dockBtnW = 66;
        int dockBtnH = 22;
        int dockGap = 5;
        // The total dock width covers buttons plus the gaps between them. With 7 tabs it is 7*66 +
        // 6*5 = 492, and on an 854-wide screen dockStartX = (854 - 492) / 2 = 181.
        int totalDockW = supportedTypes.size() * dockBtnW + (supportedTypes.size() - 1) * dockGap;
        int dockStartX = (screenW - totalDockW) / 2;
        int dockY = 36;

        for (int i = 0; i < supportedTypes.size(); i++) {
            AttachmentType type = supportedTypes.get(i);
            int btnX = dockStartX + i * (dockBtnW + dockGap);
            boolean isSelected = (type == selectedType);
            // isEquipped drives the green dot on a tab. For NONE it is always false, because
            // isAttachmentInstalled rejects NONE.
            boolean isEquipped = isAttachmentInstalled(iGun, gunStack, type);
            
            event.addListener(new RefitDockButton(
                    btnX, dockY, dockBtnW, dockBtnH,
                    type, isSelected, isEquipped,
                    b -> {
                        // Clicking the open slot tab closes it back to the overview. Clicking any
                        // other tab opens it. Both paths reset scrolling and move the TACZ camera
                        // to match.
                        if (selectedType == type && type != AttachmentType.NONE) {
                            selectedType = AttachmentType.NONE;
                            scrollOffset = 0;
                            // Возвращаем камеру анимации TACZ к общему виду
                            RefitTransform.changeRefitScreenView(AttachmentType.NONE);
                        } else {
                            selectedType = type;
                            scrollOffset = 0;
                            // Смещаем камеру анимации под выбранный слот
                            RefitTransform.changeRefitScreenView(type);
                        }
                        // Пересобираем виджеты экрана
                        screen.init(mc, screen.width, screen.height);
                    }
            ));
        }

        // 3. Правый сайдбар — если открыта конкретная секция
        if (selectedType != AttachmentType.NONE) {
            // The sidebar is 35% of the screen width, capped at 236. On a 480-wide screen,
            // 480*0.35 = 168, so sidebarX = 480 - 168 - 14 = 298.
            int sidebarW = Math.min(236, (int) (screenW * 0.35f));
            int sidebarX = screenW - sidebarW - 14;
            int sidebarY = 64;
            int sidebarH = screenH - sidebarY - 14;

            // Creative mode changes filtering (all tiers, deduplicated, plus TACZ's full
            // catalogue), adds give buttons and skips price and base checks.
            boolean isCreative = mc.player != null && mc.player.isCreative();
            ResourceLocation installedId = getInstalledAttachmentId(iGun, gunStack, selectedType);

            // Кнопки снятия/выдачи в сайдбаре
            int listStartY = sidebarY + 46;
            // With an attachment installed, the list starts at sidebarY+84 instead of sidebarY+46.
            // This leaves room for the installed-module card that renderModuleSidebar draws at
            // sidebarY+46, 28px tall plus a divider.
            if (installedId != null) {
                int detachBtnW = 54;
                int detachBtnH = 18;
                int detachBtnX = sidebarX + sidebarW - detachBtnW - 8;
                // Offset 5 into the 28px installed card vertically centres the 18px button (5 + 18
                // + 5 = 28).
                int detachBtnY = sidebarY + 46 + 5;
                listStartY = sidebarY + 84;

                event.addListener(new RefitActionButton(
                        detachBtnX, detachBtnY, detachBtnW, detachBtnH,
                        Component.literal("✕ Снять"),
                        ACCENT_RED, 0x707F1D1D,
                        b -> PacketHandler.sendToServer(new PacketUnloadModule(selectedSlot, selectedType.name()))
                ));

                // In creative mode a second button sits 4px left of the detach button and gives a
                // copy of the installed module.
                if (isCreative) {
                    int giveEquippedW = 60;
                    int giveEquippedX = detachBtnX - giveEquippedW - 4;
                    event.addListener(new RefitActionButton(
                            giveEquippedX, detachBtnY, giveEquippedW, detachBtnH,
                            Component.literal("+ Выдать"),
                            ACCENT_GREEN, 0x5014532D,
                            b -> {
                                // The installed id is captured at init, so the button gives the
                                // module that was installed when the widgets were built.
                                PacketHandler.sendToServer(new PacketGiveCreativeModule(installedId));
                                mc.getSoundManager().play(SimpleSoundInstance.forUI(
                                        SoundEvents.UI_BUTTON_CLICK, 1.2F));
                            }
                    ));
                }
            }

            // The list ends 8px above the sidebar's bottom edge. These bounds define the band used
            // for scrolling, clipping and click filtering.
            int listEndY = sidebarY + sidebarH - 8;
            scrollStartY = listStartY;
            scrollEndY = listEndY;

            // Фильтруем доступные модули
            int gunTier = TACZHelper.getGunTier(gunStack);
            // Shop entries are filtered to those that fit the open slot on this gun.
            List<ClientModuleData.ModuleEntry> allModules = ClientModuleData.getModules();
            List<ClientModuleData.ModuleEntry> matched = new ArrayList<>();
            Set<String> seenIds = new HashSet<>();

            for (ClientModuleData.ModuleEntry e : allModules) {
                // Survival only lists entries of the gun's own tier. Creative ignores tier but
                // keeps only the first entry per attachment id.
                if (!isCreative && e.tier != gunTier) continue;
                if (isCreative && !seenIds.add(e.attachmentId)) continue;

                // Ids that fail to parse, or that do not produce an attachment stack, are skipped.
                ResourceLocation attId = ResourceLocation.tryParse(e.attachmentId);
                if (attId == null) continue;

                ItemStack testStack = TACZHelper.createAttachmentStack(attId);
                if (testStack.isEmpty()) continue;
                IAttachment iAtt = IAttachment.getIAttachmentOrNull(testStack);
                // An entry is kept only if its stack really is an attachment of the open slot type
                // and the gun accepts that specific attachment.
                if (iAtt != null && iAtt.getType(testStack) == selectedType && iGun.allowAttachment(gunStack, testStack)) {
                    matched.add(e);
                }
            }

            // В креативе добавляем модули из базы TACZ
            if (isCreative) {
                try {
                    // The full client attachment catalogue is reached by reflection; if the lookup
                    // or call fails, creative simply shows the shop entries.
                    Class<?> timelessApiClass = Class.forName("com.tacz.guns.api.TimelessAPI");
                    Method getAllAttMethod = timelessApiClass.getMethod("getAllClientAttachmentIndex");
                    @SuppressWarnings("unchecked")
                    Set<Map.Entry<ResourceLocation, ?>> allAtts = (Set<Map.Entry<ResourceLocation, ?>>) getAllAttMethod.invoke(null);
                    if (allAtts != null) {
                        for (Map.Entry<ResourceLocation, ?> entry : allAtts) {
                            ResourceLocation attId = entry.getKey();
                            // seenIds already holds every shop id, so catalogue items appear only
                            // when they are not in the shop list.
                            if (attId != null && seenIds.add(attId.toString())) {
                                ItemStack testStack = TACZHelper.createAttachmentStack(attId);
                                if (testStack.isEmpty()) continue;
                                IAttachment iAtt = IAttachment.getIAttachmentOrNull(testStack);
                                if (iAtt != null && iAtt.getType(testStack) == selectedType && iGun.allowAttachment(gunStack, testStack)) {
                                    // Catalogue-only modules are wrapped as entries with the gun's
                                    // tier and price 0.
                                    matched.add(new ClientModuleData.ModuleEntry(attId.toString(), gunTier, 0, null, false));
                                }
                            }
                        }
                    }
                } catch (Throwable ignored) {
                }
            }

            // Настройка карточек
            int cardH = 42;
            // Card height 42 and gap 4 must match updateScrollPositions and the scrollbar maths in
            // renderModuleSidebar.
            int cardGap = 4;
            // For example, 10 cards need 10*42 + 9*4 = 456px. With a viewport of 228, maxScroll is
            // 456 - 228 = 228.
            int totalContentH = matched.size() * cardH + Math.max(0, matched.size() - 1) * cardGap;
            int viewportH = scrollEndY - scrollStartY;
            maxScroll = Math.max(0, totalContentH - viewportH);

            // Clamping after a rebuild keeps an old offset valid when the new list is shorter, for
            // example after switching tabs on the same screen.
            if (scrollOffset > maxScroll) scrollOffset = maxScroll;
            if (scrollOffset < 0) scrollOffset = 0;

            int cardW = sidebarW - 16;
            // The cards narrow by 5px only when a scrollbar will be drawn, so they do not overlap
            // its track.
            if (maxScroll > 0) cardW -= 5; // Место для скроллбара

            int cardX = sidebarX + 8;
            // In creative, a 20px give button with a 3px gap is carved out of each card's width.
            // In survival the card uses the full width.
            int giveBtnW = isCreative ? 20 : 0;
            int cardGapX = isCreative ? 3 : 0;
            int actualCardW = cardW - giveBtnW - cardGapX;

            activeCardButtons.clear();
            activeGiveButtons.clear();

            for (int i = 0; i < matched.size(); i++) {
                ClientModuleData.ModuleEntry entry = matched.get(i);
                // The initial Y places card i at its row offset minus the rounded scroll offset.
                // updateScrollPositions recomputes the same formula every frame.
                int curCardY = scrollStartY + i * (cardH + cardGap) - Math.round(scrollOffset);

                ResourceLocation attId = ResourceLocation.tryParse(entry.attachmentId);

                // Cards are recorded in the same order as matched, so their list index stays their
                // row index for scrolling.
                RefitModuleCardButton cardBtn = new RefitModuleCardButton(cardX, curCardY, actualCardW, cardH, entry, selectedType, selectedSlot);
                activeCardButtons.add(cardBtn);
                event.addListener(cardBtn);

                // Give buttons exist only in creative and only for ids that parse. They share the
                // card's Y and height.
                if (isCreative && attId != null) {
                    int giveBtnX = cardX + actualCardW + cardGapX;
                    RefitGiveButton giveBtn = new RefitGiveButton(giveBtnX, curCardY, giveBtnW, cardH, attId);
                    activeGiveButtons.add(giveBtn);
                    event.addListener(giveBtn);
                }
            }
            // Applies visibility so cards outside the band start hidden and inactive.
            updateScrollPositions();
        }
    }

    /**
     * Moves every card and give button to its row for the current scrollOffset and toggles
     * visibility. It is called each frame and after wheel input.
     */
    public static void updateScrollPositions() {
        // Without a valid list band, for example before any sidebar was built, nothing is
        // repositioned.
        if (scrollEndY <= scrollStartY) return;
        int cardH = 42;
        int cardGap = 4;

        for (int i = 0; i < activeCardButtons.size(); i++) {
            RefitModuleCardButton card = activeCardButtons.get(i);
            // Same row formula as at init. With scrollStartY 110 and an offset of 46, card 1 lands
            // at 110 + 46 - 46 = 110.
            int curY = scrollStartY + i * (cardH + cardGap) - Math.round(scrollOffset);
            card.setY(curY);

            // A card counts as visible when any part overlaps the band. A card at 80 with the band
            // starting at 110 is still visible (80 + 42 > 110), and scissor clipping trims the
            // overflow.
            boolean isVisible = (curY + cardH > scrollStartY) && (curY < scrollEndY);
            card.visible = isVisible;
            card.active = isVisible;

            // The give button at the same index follows its card's position and visibility.
            if (i < activeGiveButtons.size()) {
                RefitGiveButton give = activeGiveButtons.get(i);
                if (give != null) {
                    give.setY(curY);
                    give.visible = isVisible;
                    give.active = isVisible;
                }
            }
        }
    }

    /**
     * Draws the overlay under the screen's widgets each frame. Whether the sidebar or the overview
     * is drawn depends on selectedType, which is shared with onScreenInit.
     */
    public static void onScreenRenderPre(GuiGraphics graphics, int mouseX, int mouseY, float partialTick, Screen screen) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;

        // Очищаем тултип от прошлого кадра
        pendingTooltip = null;

        // Repositioning happens before drawing, so widgets rendered later this frame use the
        // current offset.
        updateScrollPositions();

        int screenW = screen.width;
        int screenH = screen.height;
        Font font = mc.font;

        // Оружие в основной руке, иначе — в выбранном слоте
        ItemStack gunStack = mc.player.getMainHandItem();
        // Uses the same main-hand then selected-slot fallback as onScreenInit, so both resolve the
        // same gun.
        if (gunStack.isEmpty() || !TACZHelper.isGun(gunStack)) {
            int selectedSlot = mc.player.getInventory().selected;
            if (selectedSlot >= 0 && selectedSlot < mc.player.getInventory().getContainerSize()) {
                gunStack = mc.player.getInventory().getItem(selectedSlot);
            }
        }
        // With no gun in hand nothing is drawn, and the pending tooltip has already been cleared.
        if (gunStack.isEmpty() || !TACZHelper.isGun(gunStack)) {
            return;
        }
        IGun iGun = IGun.getIGunOrNull(gunStack);
        if (iGun == null) return;

        // Тонкий градиентный фон сверху экрана
        graphics.fillGradient(0, 0, screenW, 64, 0xD805070C, 0x0005070C);

        // Отрисовка шапки (чип с названием и тиром ствола)
        renderTopHeader(graphics, font, screenW, gunStack, mc);

        // Видимый тёмный фон за таб-баром типов
        renderTopDockBackground(graphics, screenW, iGun, gunStack);

        // An open slot tab shows the module sidebar. Otherwise the same panel area shows the
        // weapon's stats.
        if (selectedType != AttachmentType.NONE) {
            // Сайдбар с модулями
            renderModuleSidebar(graphics, font, screenW, screenH, mouseX, mouseY, iGun, gunStack);
        } else {
            // Обзор: подробные характеристики оружия
            renderOverviewCard(graphics, font, screenW, screenH, iGun, gunStack);
        }
    }

    /**
     * Draws the tooltip queued during this frame last, so it appears above the widgets. A null or
     * empty list draws nothing.
     */
    public static void onScreenRenderPost(GuiGraphics graphics, int mouseX, int mouseY, float partialTick, Screen screen) {
        if (pendingTooltip != null && !pendingTooltip.isEmpty()) {
            graphics.renderComponentTooltip(Minecraft.getInstance().font, pendingTooltip, mouseX, mouseY);
        }
    }

    /**
     * Runs both phases back to back for callers that have a single render hook. The tooltip is
     * then drawn before any widgets rendered afterwards.
     */
    public static void onScreenRender(GuiGraphics graphics, int mouseX, int mouseY, float partialTick, Screen screen) {
        onScreenRenderPre(graphics, mouseX, mouseY, partialTick, screen);
        onScreenRenderPost(graphics, mouseX, mouseY, partialTick, screen);
    }

    /**
     * Draws the top-left chip: a blue tier badge such as "T3" followed by the gun's display name.
     */
    private static void renderTopHeader(GuiGraphics graphics, Font font, int screenW, ItemStack gunStack, Minecraft mc) {
        float headerX = 14;
        float headerY = 10;
        float headerH = 22;

        ResourceLocation gunId = TACZHelper.getGunId(gunStack);
        Component gunDisplayName = TACZHelper.getGunDisplayName(gunId);
        int gunTier = TACZHelper.getGunTier(gunStack);
        String tierStr = "T" + gunTier;

        // The chip width fits its text. The badge is the tier text plus 8px, the name follows
        // after a 10px offset, and 16px of padding is added in total.
        int tierW = font.width(tierStr) + 8;
        int nameW = font.width(gunDisplayName);
        int chipW = tierW + nameW + 16;

        Render2DHelper.drawDropShadow(graphics, headerX, headerY, chipW, headerH, 5, 6, 0x60000000);
        Render2DHelper.drawRoundedRect(graphics, headerX, headerY, chipW, headerH, 5, 0xB00C1320);
        Render2DHelper.drawRoundedBorder(graphics, headerX, headerY, chipW, headerH, 5, 1, 0x25FFFFFF);

        // Vertically centres text in the 22px chip using the font's line height.
        int textY = (int) (headerY + (headerH - font.lineHeight) / 2f);

        Render2DHelper.drawRoundedRect(graphics, headerX + 4, headerY + 3, tierW, headerH - 6, 3, 0x4038BDF8);
        Render2DHelper.drawRoundedBorder(graphics, headerX + 4, headerY + 3, tierW, headerH - 6, 3, 1, 0x8038BDF8);
        graphics.drawString(font, tierStr, (int) headerX + 8, textY, ACCENT_BLUE, true);

        graphics.drawString(font, gunDisplayName, (int) headerX + tierW + 10, textY, 0xFFFFFFFF, true);
    }

    /**
     * Draws the dark backdrop behind the dock tabs. It rebuilds the same supported-type list as
     * onScreenInit to get an identical width.
     */
    private static void renderTopDockBackground(GuiGraphics graphics, int screenW, IGun iGun, ItemStack gunStack) {
        List<AttachmentType> supportedTypes = new ArrayList<>();
        supportedTypes.add(AttachmentType.NONE);
        for (AttachmentType type : ALL_ATTACHMENT_TYPES) {
            if (iGun.allowAttachmentType(gunStack, type)) supportedTypes.add(type);
        }

        int dockBtnW = 66;
        int dockBtnH = 22;
        int dockGap = 5;
        // The width and start formulas must match onScreenInit, or the backdrop would not line up
        // with the tab buttons.
        int totalDockW = supportedTypes.size() * dockBtnW + (supportedTypes.size() - 1) * dockGap;
        int dockStartX = (screenW - totalDockW) / 2;
        int dockY = 36;

        float pad = 3;
        // The backdrop extends 3px past the tabs on every side.
        Render2DHelper.drawDropShadow(graphics, dockStartX - pad, dockY - pad, totalDockW + pad * 2, dockBtnH + pad * 2, 6, 8, 0x50000000);
        Render2DHelper.drawRoundedRect(graphics, dockStartX - pad, dockY - pad, totalDockW + pad * 2, dockBtnH + pad * 2, 6, 0x800C1320);
        Render2DHelper.drawRoundedBorder(graphics, dockStartX - pad, dockY - pad, totalDockW + pad * 2, dockBtnH + pad * 2, 6, 1, 0x20FFFFFF);
    }

    /**
     * Draws the sidebar panel, balance, base status, installed module card, empty-list message and
     * scrollbar. The cards themselves render as widgets.
     */
    private static void renderModuleSidebar(GuiGraphics graphics, Font font, int screenW, int screenH, int mouseX, int mouseY, IGun iGun, ItemStack gunStack) {
        // These sidebar bounds repeat onScreenInit and onMouseScrolled and must stay equal to
        // them.
        int sidebarW = Math.min(236, (int) (screenW * 0.35f));
        int sidebarX = screenW - sidebarW - 14;
        int sidebarY = 64;
        int sidebarH = screenH - sidebarY - 14;

        // 1. Стеклянный фон сайдбара
        Render2DHelper.drawDropShadow(graphics, sidebarX, sidebarY, sidebarW, sidebarH, 8, 10, 0x60000000);
        Render2DHelper.drawRoundedRect(graphics, sidebarX, sidebarY, sidebarW, sidebarH, 7, PANEL_BG);
        Render2DHelper.drawRoundedBorder(graphics, sidebarX, sidebarY, sidebarW, sidebarH, 7, 1, PANEL_BORDER);

        // 2. Заголовок секции и счёт
        String title = "СЛОТ: " + getTypeName(selectedType);
        graphics.drawString(font, title, sidebarX + 10, sidebarY + 9, 0xFFFFFFFF, true);

        int points = ClientPoints.getPoints();
        // Locale.US with %,d groups thousands with commas, so 12345 points prints as "12,345 $".
        String ptsStr = String.format(Locale.US, "%,d $", points);
        int ptsW = font.width(ptsStr);
        graphics.drawString(font, ptsStr, sidebarX + sidebarW - ptsW - 10, sidebarY + 9, ACCENT_GOLD, true);

        graphics.fill(sidebarX + 10, sidebarY + 22, sidebarX + sidebarW - 10, sidebarY + 23, 0x25FFFFFF);

        // 3. Статус локации / базы
        Minecraft mc = Minecraft.getInstance();
        // Base status is shown because purchases outside the base are refused in
        // RefitModuleCardButton.onPress.
        boolean onBase = ClientShopData.isOnBase(mc.player);
        String baseStr = onBase ? "● База" : "○ Вне базы";
        int baseColor = onBase ? ACCENT_GREEN : ACCENT_RED;

        int curY = sidebarY + 27;
        graphics.drawString(font, "Локация:", sidebarX + 10, curY, 0xFF94A3B8, true);
        graphics.drawString(font, baseStr, sidebarX + sidebarW - font.width(baseStr) - 10, curY, baseColor, true);

        curY += 13;
        graphics.fill(sidebarX + 10, curY, sidebarX + sidebarW - 10, curY + 1, 0x18FFFFFF);

        // 4. Отображаем карточку текущего установленного модуля в этом слоте
        curY += 6;
        // The installed card starts at sidebarY+46, which is why onScreenInit pushes the list
        // start to sidebarY+84 when a module is present.
        ResourceLocation installedId = getInstalledAttachmentId(iGun, gunStack, selectedType);
        if (installedId != null) {
            Component installedName = TACZHelper.getAttachmentDisplayName(installedId);
            ItemStack installedStack = TACZHelper.createAttachmentStack(installedId);

            Render2DHelper.drawRoundedRect(graphics, sidebarX + 8, curY, sidebarW - 16, 28, 5, 0x2522C55E);
            Render2DHelper.drawRoundedBorder(graphics, sidebarX + 8, curY, sidebarW - 16, 28, 5, 1, 0x6022C55E);

            if (!installedStack.isEmpty()) {
                RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
                RenderSystem.enableDepthTest();
                graphics.renderItem(installedStack, sidebarX + 12, curY + 6);
            }

            // The name is limited to the sidebar width minus 80px, which leaves room for the icon
            // and the detach/give buttons drawn over the right side.
            int maxNameW = sidebarW - 80;
            String rawName = installedName.getString();
            String nStr = font.plainSubstrByWidth(rawName, maxNameW);
            // When the name was cut, its last two characters are swapped for "...". For a fit of
            // "Holographic S", the result is "Holographic...". Strings of 3 or fewer characters
            // are left as cut.
            if (!nStr.equals(rawName) && nStr.length() > 3) {
                nStr = nStr.substring(0, nStr.length() - 2) + "...";
            }
            graphics.drawString(font, nStr, sidebarX + 32, curY + 10, 0xFFFFFFFF, true);
            curY += 34;

            graphics.fill(sidebarX + 10, curY, sidebarX + sidebarW - 10, curY + 1, 0x18FFFFFF);
        }

        // The empty message is keyed off the card widgets built at init, not off any data read
        // here.
        if (activeCardButtons.isEmpty()) {
            int emptyY = scrollStartY + 30;
            graphics.drawCenteredString(font, "Нет доступных модулей", sidebarX + sidebarW / 2, emptyY, 0xFFA0B0C4);
        }

        // Рендер скроллбара
        if (maxScroll > 0) {
            // A 2px track sits 6px in from the sidebar's right edge, spanning the list band.
            int trackX = sidebarX + sidebarW - 6;
            int trackY = scrollStartY;
            int trackH = scrollEndY - scrollStartY;
            int trackW = 2;

            Render2DHelper.drawRoundedRect(graphics, trackX, trackY, trackW, trackH, 1, 0x25FFFFFF);

            // Content height uses the same 42px card and 4px gap as onScreenInit.
            int totalContentH = activeCardButtons.size() * 42 + Math.max(0, activeCardButtons.size() - 1) * 4;
            float thumbRatio = (float) trackH / totalContentH;
            // Thumb size is proportional to the visible share, with a minimum of 16px. A 228px
            // track over 456px of content gives a 114px thumb.
            int thumbH = Math.max(16, (int) (trackH * thumbRatio));
            float scrollRatio = maxScroll > 0 ? scrollOffset / maxScroll : 0;
            // The thumb travels over the track minus its own height. At an offset of 114 out of
            // 228 it sits (228 - 114) * 0.5 = 57px down.
            int thumbY = trackY + (int) ((trackH - thumbH) * scrollRatio);

            Render2DHelper.drawRoundedRect(graphics, trackX, thumbY, trackW, thumbH, 1, ACCENT_BLUE);
        }
    }

    // --- Карточка обзора характеристик оружия ---
    private static void renderOverviewCard(GuiGraphics graphics, Font font, int screenW, int screenH, IGun iGun, ItemStack gunStack) {
        // Fills the same panel area as the sidebar with read-only weapon stats and a per-slot list
        // of installed attachments.
        int cardW = Math.min(236, (int) (screenW * 0.35f));
        int cardX = screenW - cardW - 14;
        int cardY = 64;
        int cardH = screenH - cardY - 14;

        // 1. Фон секции обзора
        Render2DHelper.drawDropShadow(graphics, cardX, cardY, cardW, cardH, 8, 10, 0x60000000);
        Render2DHelper.drawRoundedRect(graphics, cardX, cardY, cardW, cardH, 7, PANEL_BG);
        Render2DHelper.drawRoundedBorder(graphics, cardX, cardY, cardW, cardH, 7, 1, PANEL_BORDER);

        // 2. Заголовок
        graphics.drawString(font, "ХАРАКТЕРИСТИКИ", cardX + 10, cardY + 9, 0xFFFFFFFF, true);

        // Баланс
        int points = ClientPoints.getPoints();
        String ptsStr = String.format(Locale.US, "%,d $", points);
        int ptsW = font.width(ptsStr);
        graphics.drawString(font, ptsStr, cardX + cardW - ptsW - 10, cardY + 9, ACCENT_GOLD, true);

        graphics.fill(cardX + 10, cardY + 22, cardX + cardW - 10, cardY + 23, 0x25FFFFFF);

        // Статус
        Minecraft mc = Minecraft.getInstance();
        boolean onBase = ClientShopData.isOnBase(mc.player);
        String baseStr = onBase ? "● База" : "○ Вне базы";
        int baseColor = onBase ? ACCENT_GREEN : ACCENT_RED;

        int cy = cardY + 27;
        graphics.drawString(font, "Локация:", cardX + 10, cy, 0xFF94A3B8, true);
        graphics.drawString(font, baseStr, cardX + cardW - font.width(baseStr) - 10, cy, baseColor, true);

        cy += 13;
        graphics.fill(cardX + 10, cy, cardX + cardW - 10, cy + 1, 0x18FFFFFF);

        cy += 6;

        // Боевые характеристики TACZ
        float damage = TACZHelper.getGunDamage(gunStack);
        // The values come from the stack via TACZHelper, so they reflect the gun as it is now.
        // Each shown row advances cy by 13px.
        int rpm = TACZHelper.getGunRPM(gunStack);
        int baseAmmo = TACZHelper.getGunBaseAmmo(gunStack);
        int maxAmmo = TACZHelper.getGunMaxAmmo(gunStack);
        float armorIgnore = TACZHelper.getGunArmorIgnore(gunStack);
        float headshot = TACZHelper.getGunHeadshotMultiplier(gunStack);
        float aimTime = TACZHelper.getGunAimTime(gunStack);
        float bulletSpeed = TACZHelper.getGunBulletSpeed(gunStack);
        float weight = TACZHelper.getGunWeight(gunStack);
        String fireModes = TACZHelper.getGunFireModes(gunStack);

        // Рендер характеристик
        renderStatRow(graphics, font, cardX + 10, cy, cardW - 20, "Урон:", String.valueOf(damage), ACCENT_BLUE);
        cy += 13;

        // Optional rows are skipped when their value is zero or below, so the rows after them move
        // up.
        if (rpm > 0) {
            renderStatRow(graphics, font, cardX + 10, cy, cardW - 20, "Темп стрельбы:", rpm + " RPM", ACCENT_BLUE);
            cy += 13;
        }

        // Магазин — показываем прирост от обвеса
        String ammoVal = String.valueOf(maxAmmo);
        // When attachments raise capacity, the base is shown with the gain in green. The § code
        // colours the rest of the text, so base 30 and max 40 prints "30 §a(+10)".
        if (maxAmmo > baseAmmo && baseAmmo > 0) {
            ammoVal = baseAmmo + " §a(+" + (maxAmmo - baseAmmo) + ")";
        }
        renderStatRow(graphics, font, cardX + 10, cy, cardW - 20, "Магазин:", ammoVal, ACCENT_BLUE);
        cy += 13;

        // Бронепробитие
        if (armorIgnore > 0) {
            // Armour ignore is a fraction, so 0.25 is shown as 25%.
            renderStatRow(graphics, font, cardX + 10, cy, cardW - 20, "Бронепробитие:", Math.round(armorIgnore * 100) + "%", ACCENT_BLUE);
            cy += 13;
        }

        // Множитель в голову
        if (headshot > 1.0f) {
            // The headshot row appears only above 1.0x, printed with one decimal such as "1.5x".
            renderStatRow(graphics, font, cardX + 10, cy, cardW - 20, "Множитель в голову:", String.format(Locale.US, "%.1fx", headshot), ACCENT_BLUE);
            cy += 13;
        }

        // Время прицеливания
        if (aimTime > 0) {
            renderStatRow(graphics, font, cardX + 10, cy, cardW - 20, "Прицеливание:", String.format(Locale.US, "%.2f с", aimTime), 0xFFE2E8F0);
            cy += 13;
        }

        // Скорость пули
        if (bulletSpeed > 0) {
            renderStatRow(graphics, font, cardX + 10, cy, cardW - 20, "Скорость пули:", Math.round(bulletSpeed) + " м/с", 0xFFE2E8F0);
            cy += 13;
        }

        // Вес
        if (weight > 0) {
            renderStatRow(graphics, font, cardX + 10, cy, cardW - 20, "Вес оружия:", String.format(Locale.US, "%.2f кг", weight), 0xFFCBD5E1);
            cy += 13;
        }

        // Режимы огня
        renderStatRow(graphics, font, cardX + 10, cy, cardW - 20, "Режим огня:", fireModes, 0xFFCBD5E1);
        // The fire-mode row is always shown, with a slightly larger 15px step before the
        // attachment summary.
        cy += 15;

        // 3. Список установленных модулей по слотам
        int installedCount = 0;
        // Counts slots this gun supports and how many hold a real attachment. The count turns
        // green once any slot is filled.
        int totalSupported = 0;
        for (AttachmentType type : ALL_ATTACHMENT_TYPES) {
            if (iGun.allowAttachmentType(gunStack, type)) {
                totalSupported++;
                if (isAttachmentInstalled(iGun, gunStack, type)) installedCount++;
            }
        }

        renderStatRow(graphics, font, cardX + 10, cy, cardW - 20, "Обвесы:", installedCount + " / " + totalSupported + " шт.", installedCount > 0 ? ACCENT_GREEN : 0xFFCBD5E1);
        cy += 16;

        graphics.fill(cardX + 10, cy, cardX + cardW - 10, cy + 1, 0x25FFFFFF);
        cy += 7;

        graphics.drawString(font, "УСТАНОВЛЕННЫЕ ОБВЕСЫ:", cardX + 10, cy, 0xFF94A3B8, true);
        cy += 12;

        // Lists every supported slot in ALL_ATTACHMENT_TYPES order, with the installed name in
        // green or a dash when empty.
        for (AttachmentType type : ALL_ATTACHMENT_TYPES) {
            if (iGun.allowAttachmentType(gunStack, type)) {
                ResourceLocation installedId = getInstalledAttachmentId(iGun, gunStack, type);
                
                String slotName = getTypeName(type) + ":";
                graphics.drawString(font, slotName, cardX + 10, cy, 0xFF64748B, true);

                if (installedId != null) {
                    Component attName = TACZHelper.getAttachmentDisplayName(installedId);
                    // Names are cut to the card width minus 80px with no ellipsis.
                    String nameStr = font.plainSubstrByWidth(attName.getString(), cardW - 80);
                    graphics.drawString(font, nameStr, cardX + 68, cy, ACCENT_GREEN, true);
                } else {
                    graphics.drawString(font, "—", cardX + 68, cy, 0xFF475569, true);
                }
                cy += 11;
            }
        }
    }

    /**
     * Draws a label on the left and its value right-aligned to x + w.
     */
    private static void renderStatRow(GuiGraphics graphics, Font font, int x, int y, int w, String label, String value, int valColor) {
        graphics.drawString(font, label, x, y, 0xFFCBD5E1, true);
        int vw = font.width(value);
        graphics.drawString(font, value, x + w - vw, y, valColor, true);
    }

    /**
     * Queues a tooltip for onScreenRenderPost to draw this frame. onScreenRenderPre clears it at
     * the start of every frame.
     */
    public static void setPendingTooltip(List<Component> tooltip) {
        pendingTooltip = tooltip;
    }

    /**
     * Scrolls the card list when the wheel is used over it. It returns true only when the scroll
     * was consumed, so other handlers still get wheel input elsewhere.
     */
    public static boolean onMouseScrolled(double mouseX, double mouseY, double scrollDeltaX, double scrollDeltaY, Screen screen) {
        if (selectedType == AttachmentType.NONE) return false;

        int screenW = screen.width;
        int sidebarW = Math.min(236, (int) (screenW * 0.35f));
        int sidebarX = screenW - sidebarW - 14;

        // The hit area is the sidebar's width and the list band, so the wheel over the installed
        // card or header does nothing.
        if (mouseX >= sidebarX && mouseX <= sidebarX + sidebarW && mouseY >= scrollStartY && mouseY <= scrollEndY) {
            // With nothing to scroll the event is left unconsumed.
            if (maxScroll <= 0) return false;
            // Each wheel notch moves 26px. A positive delta (wheel up) lowers the offset, and the
            // result is clamped to [0, maxScroll].
            float delta = (float) (-scrollDeltaY * 26);
            scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset + delta));
            updateScrollPositions();
            return true;
        }
        return false;
    }

    // ═══════════════════════════════════════════════════════════════
    // КНОПКИ ОВЕРЛЕЯ
    // ═══════════════════════════════════════════════════════════════

    // ─── Вкладка слота ───
    public static class RefitDockButton extends Button {
        private final AttachmentType type;
        private final boolean isSelected;
        private final boolean isEquipped;

        /**
         * Selection and equipped state are fixed at construction. They are refreshed because each
         * tab click re-initialises the screen and builds new buttons.
         */
        public RefitDockButton(int x, int y, int width, int height, AttachmentType type, boolean isSelected, boolean isEquipped, OnPress onPress) {
            super(x, y, width, height, Component.literal(getTypeName(type)), onPress, DEFAULT_NARRATION);
            this.type = type;
            this.isSelected = isSelected;
            this.isEquipped = isEquipped;
        }

        @Override
        public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            // Hover also counts keyboard focus, so a focused tab lights up like a hovered one.
            boolean hovered = isHoveredOrFocused();
            float r = 4;
            int x = getX();
            int y = getY();

            if (isSelected) {
                // Яркая АКТИВНАЯ вкладка
                Render2DHelper.drawDropShadow(graphics, x, y, width, height, r, 6, ACCENT_BLUE_GLOW);
                Render2DHelper.drawRoundedGradientRect(graphics, x, y, width, height, r,
                        0xD00284C7, 0xD00369A1);
                Render2DHelper.drawRoundedBorder(graphics, x, y, width, height, r, 1, ACCENT_BLUE);
            } else if (hovered) {
                // При наведении — чуть светлее
                Render2DHelper.drawRoundedRect(graphics, x, y, width, height, r, 0x901E2B3E);
                Render2DHelper.drawRoundedBorder(graphics, x, y, width, height, r, 1, 0x6038BDF8);
            } else {
                // Обычная вкладка
                Render2DHelper.drawRoundedRect(graphics, x, y, width, height, r, 0x700C1320);
                Render2DHelper.drawRoundedBorder(graphics, x, y, width, height, r, 1, 0x20FFFFFF);
            }

            Font font = Minecraft.getInstance().font;
            // Text is white when selected or hovered and muted grey otherwise.
            int color = isSelected ? 0xFFFFFFFF : (hovered ? 0xFFFFFFFF : 0xFF94A3B8);
            int textX = x + width / 2;
            int textY = y + (height - font.lineHeight) / 2;
            graphics.drawCenteredString(font, getMessage(), textX, textY, color);

            // Точка установленного обвеса
            if (isEquipped) {
                // A 3x3 green dot in the tab's top-right corner marks a slot that already holds an
                // attachment.
                int dotX = x + width - 5;
                int dotY = y + 4;
                graphics.fill(dotX - 1, dotY - 1, dotX + 2, dotY + 2, ACCENT_GREEN);
            }
        }
    }

    // ─── Компактная карточка обвеса в сайдбаре ───
    public static class RefitModuleCardButton extends Button {
        /**
         * The shop entry supplies price and tier for the buy checks and the packet.
         */
        private final ClientModuleData.ModuleEntry entry;
        private final ResourceLocation attachmentId;
        /**
         * The icon stack is built once from the parsed id.
         */
        private final ItemStack attachmentStack;
        private final AttachmentType attachmentType;
        /**
         * Inventory slot of the gun, used every time the card reads the gun or sends a packet.
         */
        private final int gunSlotIndex;
        /**
         * Modifier chips are parsed once here, not per frame, using the gun in the slot at
         * construction time.
         */
        private final AttachmentModifierInfo modifierInfo;

        public RefitModuleCardButton(int x, int y, int width, int height, ClientModuleData.ModuleEntry entry, AttachmentType attachmentType, int gunSlotIndex) {
            // The press action passed to Button is a no-op because onPress is overridden below.
            super(x, y, width, height, Component.empty(), b -> {}, DEFAULT_NARRATION);
            this.entry = entry;
            this.attachmentId = ResourceLocation.tryParse(entry.attachmentId);
            this.attachmentStack = TACZHelper.createAttachmentStack(attachmentId);
            this.attachmentType = attachmentType;
            this.gunSlotIndex = gunSlotIndex;
            
            ItemStack gun = ItemStack.EMPTY;
            if (Minecraft.getInstance().player != null) {
                gun = Minecraft.getInstance().player.getInventory().getItem(gunSlotIndex);
            }
            // With no player the gun is EMPTY, so magazine gains fall back to showing only the
            // level.
            this.modifierInfo = parseAttachmentModifiers(attachmentId, gun, attachmentType);
        }

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            // Clicks above or below the list band are ignored, so a card partly scrolled under the
            // header or the installed card cannot be pressed through the clipped area.
            if (mouseY < scrollStartY || mouseY > scrollEndY) return false;
            return super.mouseClicked(mouseX, mouseY, button);
        }

        @Override
        public void onPress() {
            // Re-reads the gun from its slot at press time. A gun moved away since init makes the
            // press do nothing.
            Minecraft mc = Minecraft.getInstance();
            if (mc.player == null) return;
            ItemStack gun = mc.player.getInventory().getItem(gunSlotIndex);
            if (gun.isEmpty() || !TACZHelper.isGun(gun)) return;

            IGun iGun = IGun.getIGunOrNull(gun);
            if (iGun == null) return;

            boolean isCreative = mc.player.isCreative();

            // In creative, Shift+click gives the module as an item instead of installing it.
            if (isCreative && Screen.hasShiftDown()) {
                PacketHandler.sendToServer(new PacketGiveCreativeModule(attachmentId));
                mc.getSoundManager().play(SimpleSoundInstance.forUI(
                        SoundEvents.UI_BUTTON_CLICK, 1.2F));
                return;
            }

            // Re-buying the module already in the slot is refused with an action-bar message.
            ResourceLocation currentId = getInstalledAttachmentId(iGun, gun, attachmentType);
            if (currentId != null && currentId.equals(attachmentId)) {
                mc.player.displayClientMessage(Component.literal("Этот модуль уже установлен!")
                        .withStyle(ChatFormatting.YELLOW), true);
                return;
            }

            // Survival checks run client-side for immediate feedback: purchases need the player on
            // base and enough points.
            if (!isCreative) {
                if (!ClientShopData.isOnBase(mc.player)) {
                    mc.player.displayClientMessage(Component.literal("Покупка модулей доступна только на базе!")
                            .withStyle(ChatFormatting.RED), true);
                    return;
                }
                int myPoints = ClientPoints.getPoints();
                // A price of zero or less skips the points check. For example, price 500 with 300
                // points is refused.
                if (entry.price > 0 && myPoints < entry.price) {
                    mc.player.displayClientMessage(Component.literal("Недостаточно очков для покупки! (нужно " + entry.price + " $, у вас " + myPoints + " $)")
                            .withStyle(ChatFormatting.RED), true);
                    return;
                }
            }

            mc.getSoundManager().play(SimpleSoundInstance.forUI(
                    SoundEvents.UI_BUTTON_CLICK, 1.0F));
            // The server receives slot index, attachment id and the entry's tier. Creative presses
            // use the same packet.
            PacketHandler.sendToServer(new PacketBuyModule(gunSlotIndex, attachmentId, entry.tier));
        }

        @Override
        public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            int x = this.getX();
            int y = this.getY();

            // Cards fully outside the list band are not drawn at all.
            if (y + height <= scrollStartY || y >= scrollEndY) return;

            // The clip rectangle covers the card with 2px left and 4px right of slack for glow,
            // limited to the band and the GUI size. An empty rectangle skips drawing.
            int clipMinX = Math.max(0, x - 2);
            int clipMinY = Math.max(0, scrollStartY);
            int clipMaxX = Math.min(graphics.guiWidth(), x + width + 4);
            int clipMaxY = Math.min(graphics.guiHeight(), scrollEndY);
            if (clipMaxX <= clipMinX || clipMaxY <= clipMinY) return;

            // The finally block always pops the scissor, even if drawing throws, so later widgets
            // are not clipped.
            graphics.enableScissor(clipMinX, clipMinY, clipMaxX, clipMaxY);
            try {
                boolean hovered = isHoveredOrFocused();
                float r = 5;

                // Installed state is checked every frame against the live gun, so the badge
                // updates without a rebuild.
                boolean isInstalled = isInstalled();
                boolean isCreative = Minecraft.getInstance().player != null && Minecraft.getInstance().player.isCreative();
                // Creative counts as on base and able to pay, so its price styling never turns
                // red.
                boolean onBase = isCreative || ClientShopData.isOnBase(Minecraft.getInstance().player);
                int points = ClientPoints.getPoints();
                // Affordability compares points directly to the price.
                boolean canAfford = isCreative || (points >= entry.price);

                // Фон карточки
                if (isInstalled) {
                    // Установленный — зелёный
                    Render2DHelper.drawRoundedRect(graphics, x, y, width, height, r, 0x2522C55E);
                    Render2DHelper.drawRoundedBorder(graphics, x, y, width, height, r, 1, 0x7022C55E);
                } else if (hovered) {
                    // При наведении — голубая подсветка
                    Render2DHelper.drawDropShadow(graphics, x, y, width, height, r, 6, ACCENT_BLUE_GLOW);
                    Render2DHelper.drawRoundedRect(graphics, x, y, width, height, r, CARD_HOVER_BG);
                    Render2DHelper.drawRoundedBorder(graphics, x, y, width, height, r, 1, 0x8038BDF8);
                } else {
                    Render2DHelper.drawRoundedRect(graphics, x, y, width, height, r, CARD_BG);
                    Render2DHelper.drawRoundedBorder(graphics, x, y, width, height, r, 1, CARD_BORDER);
                }

                // Иконка модуля
                if (!attachmentStack.isEmpty()) {
                    RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
                    RenderSystem.enableDepthTest();
                    graphics.renderItem(attachmentStack, x + 5, y + 4);
                }

                Font font = Minecraft.getInstance().font;
                Component name = TACZHelper.getAttachmentDisplayName(attachmentId);

                // The right badge shows a tick when installed, "FREE" in creative, or the price
                // otherwise. The price is gold only when on base and affordable, else red.
                String rightBadge;
                int rightColor;
                if (isInstalled) {
                    rightBadge = "✔";
                    rightColor = ACCENT_GREEN;
                } else if (isCreative) {
                    rightBadge = "FREE";
                    rightColor = ACCENT_BLUE;
                } else {
                    rightBadge = entry.price + " $";
                    rightColor = (onBase && canAfford) ? ACCENT_GOLD : ACCENT_RED;
                }

                int rightW = font.width(rightBadge);
                // Name space is the card width minus the 28px icon area, the badge width and an
                // 8px gap. It is truncated like the sidebar name, with "..." replacing its last
                // two characters.
                int nameMaxW = width - 28 - rightW - 8;
                String rawName = name.getString();
                String shortName = font.plainSubstrByWidth(rawName, nameMaxW);
                if (!shortName.equals(rawName) && shortName.length() > 3) {
                    shortName = shortName.substring(0, shortName.length() - 2) + "...";
                }

                int line1Y = y + 4;

                graphics.drawString(font, shortName, x + 25, line1Y, 0xFFFFFFFF, true);
                graphics.drawString(font, rightBadge, x + width - rightW - 6, line1Y, rightColor, true);

                // Плашки ключевых модификаторов с переносом по ширине карточки
                if (modifierInfo != null && !modifierInfo.tags.isEmpty()) {
                    // Chips flow left to right from beside the icon and wrap within the card's
                    // right padding.
                    int tagX = x + 25;
                    int tagY = y + 16;
                    int maxTagX = x + width - 5;

                    for (StatTag tag : modifierInfo.tags) {
                        int tw = font.width(tag.text) + 6;
                        int th = 9;

                        // Проверка на перенос на новую строку внутри карточки
                        if (tagX + tw > maxTagX && tagX > x + 25) {
                            // A chip wraps to a new row 11px lower only when it does not fit and
                            // is not already first on its row. This prevents an endless wrap for a
                            // chip wider than the card.
                            tagX = x + 25;
                            tagY += 11;
                        }

                        // Если вылезли за нижнюю границу карточки — прекращаем рисовать теги
                        if (tagY + th > y + height - 2) {
                            // With the 42px card, rows start at y+16 and y+27. A third row at y+38
                            // would end at y+47, past y+40, so at most two rows are drawn.
                            break;
                        }

                        // Keeps the chip colour's RGB and replaces its alpha. Green 0xFF22C55E
                        // gives fill 0x2222C55E and border 0x5522C55E.
                        int tagBgColor = (tag.color & 0x00FFFFFF) | 0x22000000;
                        int tagBorderColor = (tag.color & 0x00FFFFFF) | 0x55000000;

                        Render2DHelper.drawRoundedRect(graphics, tagX, tagY, tw, th, 2, tagBgColor);
                        Render2DHelper.drawRoundedBorder(graphics, tagX, tagY, tw, th, 2, 1, tagBorderColor);

                        graphics.drawString(font, tag.text, tagX + 3, tagY + 1, tag.color, false);
                        tagX += tw + 3;
                    }
                } else {
                    // Modules that yield no chips show a plain placeholder label instead.
                    graphics.drawString(font, "Базовый модуль", x + 25, y + 18, 0xFF64748B, false);
                }
            } finally {
                graphics.disableScissor();
            }
        }

        /**
         * Compares the slot's current attachment id with this card's id. It is false when there is
         * no player, the slot is empty or the item is not a gun.
         */
        private boolean isInstalled() {
            Minecraft mc = Minecraft.getInstance();
            if (mc.player == null) return false;
            ItemStack gun = mc.player.getInventory().getItem(gunSlotIndex);
            if (gun.isEmpty()) return false;
            IGun iGun = IGun.getIGunOrNull(gun);
            if (iGun == null) return false;
            ResourceLocation currentId = getInstalledAttachmentId(iGun, gun, attachmentType);
            return currentId != null && currentId.equals(attachmentId);
        }
    }

    // ─── Мини-кнопка выдачи / Креатив ───
    public static class RefitGiveButton extends Button {
        private final ResourceLocation attachmentId;

        public RefitGiveButton(int x, int y, int width, int height, ResourceLocation attachmentId) {
            // The give action also checks creative mode at press time, so a mode change after init
            // blocks it.
            super(x, y, width, height, Component.literal("+"), b -> {
                Minecraft mc = Minecraft.getInstance();
                if (mc.player == null || !mc.player.isCreative()) return;
                PacketHandler.sendToServer(new PacketGiveCreativeModule(attachmentId));
                mc.getSoundManager().play(SimpleSoundInstance.forUI(
                        SoundEvents.UI_BUTTON_CLICK, 1.2F));
            }, DEFAULT_NARRATION);
            this.attachmentId = attachmentId;
        }

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            // Like the cards, presses outside the list band are ignored.
            if (mouseY < scrollStartY || mouseY > scrollEndY) return false;
            return super.mouseClicked(mouseX, mouseY, button);
        }

        @Override
        public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            int x = this.getX();
            int y = this.getY();

            // Uses the same band culling and scissor clipping as the module cards so the button
            // scrolls with its card.
            if (y + height <= scrollStartY || y >= scrollEndY) return;

            int clipMinX = Math.max(0, x - 2);
            int clipMinY = Math.max(0, scrollStartY);
            int clipMaxX = Math.min(graphics.guiWidth(), x + width + 4);
            int clipMaxY = Math.min(graphics.guiHeight(), scrollEndY);
            if (clipMaxX <= clipMinX || clipMaxY <= clipMinY) return;

            graphics.enableScissor(clipMinX, clipMinY, clipMaxX, clipMaxY);
            try {
                boolean hovered = isHoveredOrFocused();
                float r = 4;

                if (hovered) {
                    Render2DHelper.drawDropShadow(graphics, x, y, width, height, r, 6, 0x6022C55E);
                    Render2DHelper.drawRoundedRect(graphics, x, y, width, height, r, 0xF01E3A2F);
                    Render2DHelper.drawRoundedBorder(graphics, x, y, width, height, r, 1, ACCENT_GREEN);
                } else {
                    Render2DHelper.drawRoundedRect(graphics, x, y, width, height, r, CARD_BG);
                    Render2DHelper.drawRoundedBorder(graphics, x, y, width, height, r, 1, CARD_BORDER);
                }

                Font font = Minecraft.getInstance().font;
                int textX = x + width / 2;
                int textY = y + (height - font.lineHeight) / 2;
                graphics.drawCenteredString(font, "+", textX, textY, hovered ? 0xFFFFFFFF : ACCENT_GREEN);
            } finally {
                graphics.disableScissor();
            }
        }
    }

    // ─── Кнопки действий ───
    public static class RefitActionButton extends Button {
        /**
         * Colours are fixed per button. The detach button passes red, and the creative give button
         * passes green.
         */
        private final int borderColor;
        private final int bgColor;

        public RefitActionButton(int x, int y, int width, int height, Component message, int borderColor, int bgColor, OnPress onPress) {
            super(x, y, width, height, message, onPress, DEFAULT_NARRATION);
            this.borderColor = borderColor;
            this.bgColor = bgColor;
        }

        @Override
        public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            boolean hovered = isHoveredOrFocused();
            int x = getX();
            int y = getY();
            float r = 4;

            // On hover the background is blended 25% toward white. The result's alpha depends on
            // AnimationHelper's interpolation.
            int bg = hovered ? AnimationHelper.interpolateColor(bgColor, 0xFFFFFFFF, 0.25f) : bgColor;

            Render2DHelper.drawRoundedRect(graphics, x, y, width, height, r, bg);
            Render2DHelper.drawRoundedBorder(graphics, x, y, width, height, r, 1, borderColor);

            Font font = Minecraft.getInstance().font;
            int textX = x + width / 2;
            int textY = y + (height - font.lineHeight) / 2;
            graphics.drawCenteredString(font, getMessage(), textX, textY, 0xFFFFFFFF);
        }
    }

    // ─── Кнопка выхода ───
    public static class RefitCloseButton extends Button {
        /**
         * Behaves as a plain Button; only its drawing is custom.
         */
        public RefitCloseButton(int x, int y, int width, int height, Component message, OnPress onPress) {
            super(x, y, width, height, message, onPress, DEFAULT_NARRATION);
        }

        @Override
        public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            boolean hovered = isHoveredOrFocused();
            int x = getX();
            int y = getY();
            float r = 5;

            // The background turns translucent red and the border red while hovered.
            int bg = hovered ? 0x80EF4444 : 0x700C1320;
            int border = hovered ? ACCENT_RED : 0x25FFFFFF;

            Render2DHelper.drawRoundedRect(graphics, x, y, width, height, r, bg);
            Render2DHelper.drawRoundedBorder(graphics, x, y, width, height, r, 1, border);

            Font font = Minecraft.getInstance().font;
            int textX = x + width / 2;
            int textY = y + (height - font.lineHeight) / 2;
            int color = hovered ? 0xFFFFFFFF : 0xFFCBD5E1;
            graphics.drawCenteredString(font, getMessage(), textX, textY, color);
        }
    }

    /**
     * Maps a slot type to its tab and header label. Null and NONE both map to the overview label.
     */
    public static String getTypeName(AttachmentType type) {
        if (type == null) return "ОБЗОР";
        return switch (type) {
            case NONE -> "ОБЗОР";
            case SCOPE -> "ПРИЦЕЛ";
            case MUZZLE -> "ДУЛО";
            case GRIP -> "РУКОЯТКА";
            case LASER -> "ЛАЗЕР";
            case EXTENDED_MAG -> "МАГАЗИН";
            case STOCK -> "ПРИКЛАД";
        };
    }

    /**
     * Returns the overlay to the overview tab with no scroll, no tracked buttons and no tooltip.
     * scrollStartY and scrollEndY keep their last values until the next sidebar build.
     */
    public static void resetState() {
        selectedType = AttachmentType.NONE;
        scrollOffset = 0;
        maxScroll = 0;
        activeCardButtons.clear();
        activeGiveButtons.clear();
        pendingTooltip = null;
    }
}
