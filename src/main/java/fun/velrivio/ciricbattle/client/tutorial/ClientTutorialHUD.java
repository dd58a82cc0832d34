/*
 * Draws a tutorial card as a HUD layer. It shows the current quest from TutorialManager, or the
 * last completed quest while the completion animation runs, with a step header, title, optional
 * icon, wrapped description and optional progress bar. A description first goes through
 * formatKeyReplacements, which turns key placeholders into labelled text. parseTokens then splits
 * it into word, whitespace and icon tokens, and wrapTokens packs those into lines at most 160
 * units wide. The same token widths decide both the card size and where each token is drawn.
 * Layout uses a virtual space scaled from a 540-unit reference height, and the card sits
 * right-aligned just above the territory list.
 */
package fun.velrivio.ciricbattle.client.tutorial;

import fun.velrivio.ciricbattle.client.ClientConfig;
import fun.velrivio.ciricbattle.client.ClientRegionListHUD;
import fun.velrivio.ciricbattle.client.KeyInit;
import fun.velrivio.ciricbattle.client.ui.core.Render2DHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class ClientTutorialHUD implements LayeredDraw.Layer {

    public static final ClientTutorialHUD INSTANCE = new ClientTutorialHUD();

    // Elegant colors
    private static final int BG_COLOR = 0xEA0D111A;
    private static final int ACCENT_COLOR = 0xFF38BDF8;
    private static final int SUCCESS_COLOR = 0xFF4ADE80;
    private static final int HEADER_COLOR = 0xFFFFD700;

    // Placeholder patterns
    private static final Pattern KEY_PATTERN = Pattern.compile("\\{key:([^}]+)\\}", Pattern.CASE_INSENSITIVE);
    /**
     * Matches {icon:...} or {img:...} in any case. Group 1 is everything up to the next closing
     * brace.
     */
    private static final Pattern ICON_PATTERN = Pattern.compile("\\{(?:icon|img):([^}]+)\\}", Pattern.CASE_INSENSITIVE);

    /**
     * wrapTokens and renderInternal both advance by getWidth, so each subclass must report exactly
     * the horizontal space its render uses.
     */
    public static abstract class InlineToken {
        public abstract int getWidth(Minecraft mc);
        public abstract void render(GuiGraphics graphics, Minecraft mc, int x, int y);
    }

    public static class TextInlineToken extends InlineToken {
        public final String text;
        public TextInlineToken(String text) {
            this.text = text;
        }
        @Override
        public int getWidth(Minecraft mc) {
            return mc.font.width(text);
        }
        @Override
        public void render(GuiGraphics graphics, Minecraft mc, int x, int y) {
            // Drawn in light grey without a shadow; any § codes inside the text change its colour
            // from that point on.
            graphics.drawString(mc.font, text, x, y, 0xFFE0E0E0, false);
        }
    }

    public static class IconInlineToken extends InlineToken {
        public final String iconPath;
        public final int size;
        public IconInlineToken(String iconPath, int size) {
            this.iconPath = iconPath;
            this.size = size;
        }
        @Override
        public int getWidth(Minecraft mc) {
            // Reserves one unit on each side of the icon, which matches the x + 1 offset used in
            // render.
            return size + 2;
        }
        @Override
        public void render(GuiGraphics graphics, Minecraft mc, int x, int y) {
            renderQuestIcon(graphics, mc, iconPath, x + 1, y - 1, size);
        }
    }

    @Override
    public void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        // The layer draws nothing while the GUI is hidden or any screen is open. renderInternal
        // itself does not make these checks.
        if (Minecraft.getInstance().options.hideGui) return;
        if (Minecraft.getInstance().screen != null) return;
        renderInternal(graphics);
    }

    public void renderInternal(GuiGraphics graphics) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return;

        // Respect the tutorial visibility config
        if (ClientConfig.INSTANCE.showTutorial != null && !ClientConfig.INSTANCE.showTutorial.get()) {
            // A missing config value counts as enabled; only an explicit false hides the card.
            return;
        }

        TutorialManager manager = TutorialManager.getInstance();
        if (!manager.isEnabled()) return;

        boolean isSuccessAnim = manager.isShowingCompletionAnimation();
        TutorialQuest activeQuest = manager.getCurrentQuest();

        // Which quest to show in the text card
        TutorialQuest displayQuest = isSuccessAnim ? manager.getLastCompletedQuest() : activeQuest;
        // Nothing is drawn when there is no current quest, or when the animation is running but no
        // completed quest is recorded.
        if (displayQuest == null) return;

        // Card configurations
        int maxTextWidth = 160; // Max width for the description text wrapper
        int paddingH = 6;
        int paddingV = 5;
        int accentW = 2;
        int lineGap = 2;

        // Current quest index text header
        int currentStepNum = manager.getCurrentQuestIndex() + 1;
        // The step number is the zero-based index plus one, so index 2 of 7 quests shows [3/7].
        int totalSteps = manager.getTotalQuests();
        String headerText = isSuccessAnim ? "✓ ВЫПОЛНЕНО!" : "ПУТЬ НОВИЧКА [" + currentStepNum + "/" + totalSteps + "]";

        // Description tokenizing and word wrapping
        String rawDesc = displayQuest.getDescription();
        // Tokenizing happens on every frame, so key names always reflect the current bindings.
        List<InlineToken> tokens = parseTokens(rawDesc, mc);
        List<List<InlineToken>> descLines = wrapTokens(tokens, maxTextWidth, mc);

        // Check main quest icon presence
        String mainIconStr = displayQuest.getIcon();
        // An empty icon string counts as no icon, so the title keeps its full width.
        boolean hasMainIcon = mainIconStr != null && !mainIconStr.isEmpty();
        int mainIconSize = 12;
        int mainIconGap = 4;

        // Calculate dimensions
        int contentW;
        int contentH;
        int maxLineWidth = 0;

        // Lines include:
        // 1. Header
        // 2. Title (with optional icon)
        // 3. Description lines
        int titleRenderWidth = mc.font.width(displayQuest.getTitle()) + (hasMainIcon ? mainIconSize + mainIconGap : 0);
        // The card is as wide as its widest line: the header, the title plus the icon space, or
        // any wrapped description line.
        maxLineWidth = Math.max(maxLineWidth, mc.font.width(headerText));
        maxLineWidth = Math.max(maxLineWidth, titleRenderWidth);

        for (List<InlineToken> line : descLines) {
            int lw = 0;
            for (InlineToken token : line) {
                lw += token.getWidth(mc);
            }
            maxLineWidth = Math.max(maxLineWidth, lw);
        }

        // Adds the accent stripe and both side paddings; a widest line of 140 gives 140 + 2 + 12 =
        // 154.
        contentW = maxLineWidth + accentW + paddingH * 2;

        // Calculate total content height
        int textLinesCount = 2 + descLines.size(); // Header + Title + desc lines
        // Gaps appear only between lines. With the 9-unit font line height and three description
        // lines, 5 lines give 45 + 8 = 53.
        int textBlockHeight = textLinesCount * mc.font.lineHeight + (textLinesCount - 1) * lineGap;
        int progressBlockHeight = 0;

        // A bar is only worth showing for quests that need more than one step, and it is hidden
        // while the completion animation plays.
        boolean hasProgressBar = displayQuest.getRequiredCount() > 1 && !isSuccessAnim;
        if (hasProgressBar) {
            progressBlockHeight = 10 + mc.font.lineHeight; // Spacing, bar and gap (4+3+3) + Text
        }

        // Padding is added once above the text and once below everything else.
        contentH = paddingV + textBlockHeight + progressBlockHeight + paddingV;

        // GUI physical coords coordinates placement
        float guiScale = (float) mc.getWindow().getGuiScale();
        float windowWidth = mc.getWindow().getScreenWidth();
        float windowHeight = mc.getWindow().getScreenHeight();

        // Virtual UI scale based on a 540px reference height
        float rawScale = windowHeight / 540f;
        // Rounds to a whole scale of at least 1. A 1080-pixel-high window gives 2, and a 720-pixel
        // one rounds 1.33 down to 1.
        float targetScale = Math.max(1, Math.round(rawScale));

        graphics.pose().pushPose();
        // Moves the card forward in depth so it draws over HUD elements drawn at lower depths.
        graphics.pose().translate(0, 0, 950);
        try {
            // Undoing the GUI scale makes one unit equal one physical pixel. The virtual scale is
            // then applied, so card size follows window height rather than the user's GUI scale
            // setting.
            graphics.pose().scale(1f / guiScale, 1f / guiScale, 1f);
            graphics.pose().scale(targetScale, targetScale, 1f);

            // Window width in virtual units, used to place the card against the right edge.
            float logicalWidth = windowWidth / targetScale;

            // Right-aligned with a 10px margin
            int x = (int) (logicalWidth - contentW - 10);

            // Top of the Territories box, which is centered vertically
            int territoriesHeight = ClientRegionListHUD.lastHeight > 0 ? ClientRegionListHUD.lastHeight : 50;
            // Places the territory box centred within the 540-unit reference height. A height of
            // 50 is assumed until that box has reported its own.
            int territoryTopY = (int) ((540f - territoriesHeight) / 2f);

            // Align above Territories box with 6px spacing
            int y = territoryTopY - contentH - 6;
            // Keeps at least 15 units above the card when the territory box is tall or the card is
            // large.
            if (y < 15) y = 15; // Safety check min padding

            // Draw elegant UI card
            int accentBarColor = isSuccessAnim ? SUCCESS_COLOR : ACCENT_COLOR;

            // 1. Shadow layer
            float radius = 4f;
            // The drawing order matters: shadow, then fill, then border, then the stripe on top,
            // so each layer covers the one beneath.
            Render2DHelper.drawDropShadow(graphics, x, y, contentW, contentH, radius, 8f, 0x80000000);

            // 2. Main Background container
            Render2DHelper.drawRoundedRect(graphics, x, y, contentW, contentH, radius, BG_COLOR);

            // 3. Border and side accent stripe
            Render2DHelper.drawRoundedBorder(graphics, x, y, contentW, contentH, radius, 1f, 0xFF273449);
            // The stripe runs the full card height along the left edge, inside the space that
            // contentW reserved for accentW.
            Render2DHelper.drawRoundedRect(graphics, x, y, accentW, contentH, radius / 2f, accentBarColor);

            int textX = x + accentW + paddingH;
            // Text starts after the stripe and the left padding, matching the width sum used for
            // contentW.
            int curY = y + paddingV;

            // ── DRAW RENDER CONTENT ────────────────────────────────────────────
            // Header Title
            int curHeaderColor = isSuccessAnim ? SUCCESS_COLOR : HEADER_COLOR;
            graphics.drawString(mc.font, headerText, textX, curY, curHeaderColor, false);
            curY += mc.font.lineHeight + lineGap;

            // Quest Title with Icon
            int titleTextX = textX;
            if (hasMainIcon) {
                // The icon is drawn one unit higher than the text line so it lines up visually
                // with the title.
                renderQuestIcon(graphics, mc, mainIconStr, textX, curY - 1, mainIconSize);
                titleTextX += mainIconSize + mainIconGap;
            }
            graphics.drawString(mc.font, displayQuest.getTitle(), titleTextX, curY, 0xFFFFFFFF, false);
            curY += mc.font.lineHeight + lineGap;

            // Description lines, token by token
            for (List<InlineToken> line : descLines) {
                int tokenX = textX;
                for (InlineToken token : line) {
                    token.render(graphics, mc, tokenX, curY);
                    // Advancing by getWidth keeps drawn positions identical to the widths
                    // wrapTokens used to break the lines.
                    tokenX += token.getWidth(mc);
                }
                curY += mc.font.lineHeight + lineGap;
            }

            // ── PROGRESS BAR ──────────────────────────────────────────────────
            if (hasProgressBar) {
                // These 4 units plus the 3-unit bar and the 3-unit gap below it make up the 10
                // counted in progressBlockHeight.
                curY += 4; // spacing
                int barX = textX;
                int barY = curY;
                int barW = contentW - accentW - paddingH * 2;
                int barH = 3;

                int progress = manager.getCurrentProgress();
                int required = displayQuest.getRequiredCount();
                // Capped at 1 so progress beyond the requirement never overfills the bar. Required
                // is above 1 here, so the division is safe.
                float pct = Math.min(1.0f, (float) progress / required);

                // Bar background
                Render2DHelper.drawRoundedRect(graphics, barX, barY, barW, barH, 1.5f, 0x60000000);

                // Filled accent bar
                int fillW = (int) (barW * pct);
                // Draw minimum width if progress > 0 to ensure visibility
                if (progress > 0 && fillW < 3) fillW = 3;

                // Any progress above zero shows at least 3 units of fill. For example, 1/100 on a
                // 150-wide bar computes 1 and is raised to 3.
                if (fillW > 0) {
                    Render2DHelper.drawRoundedRect(graphics, barX, barY, fillW, barH, 1.5f, accentBarColor);
                }

                // Right-aligned progress numbers
                String progressStr = progress + "/" + required;
                // Right-aligns the count, such as 3/5, with the right end of the bar.
                int numX = barX + barW - mc.font.width(progressStr);
                int numY = barY + barH + 3;
                graphics.drawString(mc.font, progressStr, numX, numY, 0xFF94A3B8, false);
            }

        } finally {
            // Popping inside finally keeps the pose stack balanced even if a draw call throws.
            graphics.pose().popPose();
        }
    }

    /**
     * Converts raw description with keys like {key:shop} or {icon:item_id} into an ordered chain of elements.
     * Words are split by spaces, while keys/icons stay intact, ensuring wrapping without breaking mid-word.
     */
    public static List<InlineToken> parseTokens(String rawDesc, Minecraft mc) {
        // Keys are resolved first, so their labels become ordinary words. Each icon match then
        // ends the current text run, which is split into words, and the icon becomes a 9-unit
        // token.
        List<InlineToken> tokens = new ArrayList<>();
        // An empty description yields no tokens and therefore no description lines.
        if (rawDesc == null || rawDesc.isEmpty()) return tokens;

        // 1. Resolve all keys {key:...} into formatted green strings "§a[KEY]§r"
        String withKeys = formatKeyReplacements(rawDesc);

        // 2. Split word and icons
        Matcher matcher = ICON_PATTERN.matcher(withKeys);
        int lastEnd = 0;
        while (matcher.find()) {
            // Adjacent icons have no text between them, so no empty text token is added.
            if (matcher.start() > lastEnd) {
                String textPart = withKeys.substring(lastEnd, matcher.start());
                addWordTokens(tokens, textPart);
            }
            String iconPath = matcher.group(1).trim();
            tokens.add(new IconInlineToken(iconPath, 9));
            lastEnd = matcher.end();
        }
        // Adds any text after the last icon, or the whole string when there are no icons.
        if (lastEnd < withKeys.length()) {
            String textPart = withKeys.substring(lastEnd);
            addWordTokens(tokens, textPart);
        }
        return tokens;
    }

    /**
     * Splits plain text into tokens with completely intact Minecraft formatting codes (§ colors, bold).
     * Formatting inheritance ensures text stays styled across wrap lines.
     */
    private static void addWordTokens(List<InlineToken> tokens, String text) {
        // Splits before and after every whitespace character, so "a b" becomes "a", " ", "b".
        // Spaces become separate tokens that wrapTokens can drop at the start of a line.
        if (text.isEmpty()) return;
        // Split string while keeping white spaces as separate chunks!
        String[] parts = text.split("(?<=\\s)|(?=\\s)");
        // Holds the most recent style code seen, which is carried into later tokens.
        String currentFormatting = "";

        for (String part : parts) {
            if (part.isEmpty()) continue;
            // Each token is drawn with its own drawString call, so the active code must be
            // repeated. For example, "§aQuick buy" yields "§aQuick", "§a " and "§abuy". A part
            // that starts with § keeps its own code.
            String tokenText = currentFormatting.isEmpty() ? part : (part.startsWith("§") ? part : currentFormatting + part);
            tokens.add(new TextInlineToken(tokenText));

            // Check set / reset of active styles
            for (int i = 0; i < part.length() - 1; i++) {
                if (part.charAt(i) == '§') {
                    char code = part.charAt(i + 1);
                    if (code == 'r' || code == 'R') {
                        currentFormatting = "";
                    } else {
                        currentFormatting = "§" + code;
                    }
                }
            }
        }
    }

    /**
     * Constructs sequence of neat lines from raw sequential elements.
     */
    public static List<List<InlineToken>> wrapTokens(List<InlineToken> tokens, int maxWidth, Minecraft mc) {
        // Greedy wrapping: tokens are added to a line until the next one would exceed maxWidth.
        List<List<InlineToken>> lines = new ArrayList<>();
        List<InlineToken> currentLine = new ArrayList<>();
        int currentLineWidth = 0;

        for (InlineToken token : tokens) {
            int tokenW = token.getWidth(mc);

            // Break the line if the token does not fit
            if (!currentLine.isEmpty() && currentLineWidth + tokenW > maxWidth) {
                lines.add(currentLine);
                currentLine = new ArrayList<>();
                currentLineWidth = 0;

                // Avoid starting a completely new line with a floating space token
                if (token instanceof TextInlineToken t && t.text.trim().isEmpty()) {
                    continue;
                }
            }

            currentLine.add(token);
            currentLineWidth += tokenW;
        }

        // No lines are produced for an empty token list.
        if (!currentLine.isEmpty()) {
            lines.add(currentLine);
        }

        return lines;
    }

    /**
     * Formats key mapping keys in format {key:keys_key} into a green formatted string: §a[BINDKEY]§r
     */
    public static String formatKeyReplacements(String rawDesc) {
        // A null or empty input returns an empty string, never null.
        if (rawDesc == null || rawDesc.isEmpty()) return "";
        Matcher matcher = KEY_PATTERN.matcher(rawDesc);
        StringBuilder sb = new StringBuilder();

        while (matcher.find()) {
            String keyId = matcher.group(1).trim();
            String resolvedKey = resolveKeyName(keyId);

            // Fall back to the raw key id when the binding has no usable name
            if (resolvedKey == null || resolvedKey.isEmpty() ||
                resolvedKey.equalsIgnoreCase("не назначена") ||
                resolvedKey.equalsIgnoreCase("not bound")) {
                // An unusable name, including one that reads as unbound in Russian or English,
                // becomes the uppercased identifier; for example, {key:tab} gives "§a[TAB]§r".
                resolvedKey = keyId.toUpperCase();
            }

            String replacement = "§a[" + resolvedKey + "]§r";
            // quoteReplacement stops $ or \ in a key name from being read as group references by
            // appendReplacement.
            matcher.appendReplacement(sb, java.util.regex.Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * Resolves string codes ("shop", "warp", "lmb", "rmb", etc.) into formatted string names safely.
     */
    public static String resolveKeyName(String keyIdentifier) {
        // The lookup runs in a fixed order: an exact mapping name, then fixed labels, then named
        // mod and third-party keys, then prefixed mapping names, then the identifier itself.
        if (keyIdentifier == null || keyIdentifier.isEmpty()) return "";

        String key = keyIdentifier.trim().toLowerCase();
        Minecraft mc = Minecraft.getInstance();

        // 1. First attempt strict registry lookup
        if (mc.options != null && mc.options.keyMappings != null) {
            for (KeyMapping k : mc.options.keyMappings) {
                // The mapping name is compared with the lowercased identifier ignoring case;
                // unbound mappings are skipped.
                if (k.getName().equalsIgnoreCase(key) && !k.isUnbound()) {
                    String name = k.getTranslatedKeyMessage().getString().trim();
                    if (!name.isEmpty() && !name.equalsIgnoreCase("не назначена") && !name.equalsIgnoreCase("not bound")) {
                        return name.toUpperCase();
                    }
                }
            }
        }

        // 2. Resolve specific custom options
        switch (key) {
            // Fixed labels for keys that have no single mapping. Mouse buttons get Russian
            // abbreviations.
            case "esc":
            case "escape":
                return "ESC";
            case "tab": return "TAB";
            case "shift":
            case "lshift":
            case "rshift":
                return "SHIFT";
            case "ctrl":
            case "control":
            case "lctrl":
            case "rctrl":
                return "CTRL";
            case "alt":
            case "lalt":
            case "ralt":
                return "ALT";
            case "space": return "SPACE";
            case "enter":
            case "return":
                return "ENTER";

            case "lmb":
            case "left_click":
            case "лкм":
                return "ЛКМ";
            case "rmb":
            case "right_click":
            case "пкм":
                return "ПКМ";
            case "mmb":
            case "middle_click":
            case "скм":
                return "СКМ";
        }

        // 3. Mod key bindings (Shop, Quick Buy, Warp, Chest, Contracts, Map)
        if (key.equals("shop") || key.equals("open_shop")) {
            // The mod's own bindings are read directly from KeyInit, with no check for an unbound
            // state.
            return KeyInit.OPEN_SHOP_KEY.getTranslatedKeyMessage().getString().toUpperCase();
        }
        if (key.equals("quick_buy") || key.equals("quickbuy")) {
            return KeyInit.QUICK_BUY_KEY.getTranslatedKeyMessage().getString().toUpperCase();
        }
        if (key.equals("warp") || key.equals("teleport")) {
            return KeyInit.WARP_KEY.getTranslatedKeyMessage().getString().toUpperCase();
        }
        if (key.equals("chest") || key.equals("virtual_chest")) {
            return KeyInit.OPEN_VIRTUAL_CHEST_KEY.getTranslatedKeyMessage().getString().toUpperCase();
        }
        if (key.equals("contracts") || key.equals("open_contracts")) {
            return KeyInit.OPEN_CONTRACTS_KEY.getTranslatedKeyMessage().getString().toUpperCase();
        }
        if (key.equals("map") || key.equals("open_map")) {
            // Read Xaero's map key via reflection, if the mod is present
            try {
                // The class may be absent. Any Throwable, including a missing class or field, is
                // swallowed, and the search continues below.
                Class<?> crClass = Class.forName("xaero.map.controls.ControlsRegister");
                java.lang.reflect.Field f = crClass.getField("keyOpenMap");
                net.minecraft.client.KeyMapping km = (net.minecraft.client.KeyMapping) f.get(null);
                if (km != null && !km.isUnbound()) {
                    String name = km.getTranslatedKeyMessage().getString().trim();
                    if (!name.isEmpty() && !name.equalsIgnoreCase("не назначена") && !name.equalsIgnoreCase("not bound")) {
                        return name.toUpperCase();
                    }
                }
            } catch (Throwable ignored) {}

            // Without reflection, mappings are matched by either known name for the map key.
            if (mc.options != null && mc.options.keyMappings != null) {
                for (KeyMapping k : mc.options.keyMappings) {
                    if ("gui.xaero_open_map".equalsIgnoreCase(k.getName()) || "key.xaero_open_map".equalsIgnoreCase(k.getName())) {
                        if (!k.isUnbound()) {
                            String name = k.getTranslatedKeyMessage().getString().trim();
                            if (!name.isEmpty() && !name.equalsIgnoreCase("не назначена") && !name.equalsIgnoreCase("not bound")) {
                                return name.toUpperCase();
                            }
                        }
                    }
                }
            }
            // Used when no bound map key was found.
            return "M";
        }

        // 4. TaCZ refit key
        if (key.equals("open_modules") || key.equals("modules") || key.equals("refit") || key.equals("gun_refit")) {
            // Matches any of three possible names for the refit mapping; an unbound or unnamed one
            // is skipped.
            if (mc.options != null && mc.options.keyMappings != null) {
                for (KeyMapping k : mc.options.keyMappings) {
                    String kn = k.getName().toLowerCase();
                    if (kn.equals("key.tacz.refit") || kn.equals("key.tacz.client_refit") || kn.equals("tacz.key.refit")) {
                        if (!k.isUnbound()) {
                            String name = k.getTranslatedKeyMessage().getString().trim();
                            if (!name.isEmpty() && !name.equalsIgnoreCase("не назначена") && !name.equalsIgnoreCase("not bound")) {
                                return name.toUpperCase();
                            }
                        }
                    }
                }
            }
            // Used when no bound refit key was found.
            return "Z";
        }

        // 5. Any mapping whose name matches the key id with a common prefix
        if (mc.options != null && mc.options.keyMappings != null) {
            // Returns the first mapping whose name matches the identifier directly or with one of
            // the listed prefixes, without checking whether it is bound.
            for (KeyMapping k : mc.options.keyMappings) {
                String kn = k.getName().toLowerCase();
                if (kn.equals(key) || kn.equals("key." + key) || kn.equals("key.battlecraft." + key) || kn.equals("key.categories." + key)) {
                    return k.getTranslatedKeyMessage().getString().toUpperCase();
                }
            }
        }

        // When nothing matches, the identifier itself is uppercased.
        return keyIdentifier.toUpperCase();
    }

    /**
     * Renders a quest icon from an item id or a texture path.
     */
    public static void renderQuestIcon(GuiGraphics graphics, Minecraft mc, String iconStr, int x, int y, int size) {
        // The icon is tried as an item first, then as a texture.
        if (iconStr == null || iconStr.isEmpty()) return;

        try {
            // Try standard Item
            ResourceLocation itemLoc = iconStr.contains(":") ? ResourceLocation.tryParse(iconStr) : ResourceLocation.tryParse("minecraft:" + iconStr);
            if (itemLoc != null && BuiltInRegistries.ITEM.containsKey(itemLoc)) {
                Item item = BuiltInRegistries.ITEM.get(itemLoc);
                // Air counts as no item, so the string falls through to the texture path.
                if (item != null && item != Items.AIR) {
                    graphics.pose().pushPose();
                    // Items render at 16 units, so size 9 gives a scale of 0.5625 and size 12
                    // gives 0.75.
                    float scale = (float) size / 16f;
                    graphics.pose().translate(x, y, 0);
                    graphics.pose().scale(scale, scale, 1f);
                    graphics.renderItem(new ItemStack(item), 0, 0);
                    graphics.pose().popPose();
                    return;
                }
            }

            // Fall back to a texture
            ResourceLocation texLoc;
            // A bare path goes into the ciricbattle namespace under textures/, so "gui/x.png"
            // becomes textures/gui/x.png.
            if (iconStr.contains(":")) {
                texLoc = ResourceLocation.parse(iconStr);
            } else {
                String path = iconStr.startsWith("textures/") ? iconStr : "textures/" + iconStr;
                texLoc = ResourceLocation.fromNamespaceAndPath("ciricbattle", path);
            }

            com.mojang.blaze3d.systems.RenderSystem.enableBlend();
            com.mojang.blaze3d.systems.RenderSystem.defaultBlendFunc();
            // With the texture size given as size by size, the whole image is stretched into the
            // icon square.
            graphics.blit(texLoc, x, y, 0f, 0f, size, size, size, size);
        } catch (Exception ignored) {
            // The icon is skipped if it can't be drawn
        }
    }
}
