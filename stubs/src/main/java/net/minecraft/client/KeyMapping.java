// Stand-in of the host (Minecraft 1.21.1 client): not the real code; written for CiricBattle from its call sites.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.settings.IKeyConflictContext;

/** A named key binding: a press of its key counts a click (consumeClick) and holds it down (isDown) while its context is active. */
public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();
    private final String name;
    private final IKeyConflictContext context;
    private InputConstants.Key key;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, IKeyConflictContext context, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.context = context;
        this.key = new InputConstants.Key(type, keyCode);
        ALL.add(this);
    }

    /** Stand-in: a key went down; the mappings on it whose context is active are clicked and held. */
    public static void click(int keyCode) {
        for (KeyMapping k : ALL) {
            if (keyCode != -1 && k.key.getValue() == keyCode && k.context.isActive()) {
                k.down = true;
                k.clickCount++;
            }
        }
    }

    /** Stand-in: a key went up. */
    public static void release(int keyCode) {
        for (KeyMapping k : ALL) if (k.key.getValue() == keyCode) k.down = false;
    }

    public static void releaseAll() {
        for (KeyMapping k : ALL) k.down = false;
    }

    public String getName() { return name; }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean isDown() { return down && context.isActive(); }

    public boolean matches(int keysym, int scancode) {
        return keysym != -1 && keysym == key.getValue();
    }

    public boolean isUnbound() { return key.getValue() == -1; }

    /** Binds another key (what the Controls screen and options.txt do). */
    public void setKey(InputConstants.Key key) { this.key = key; }

    public Component getTranslatedKeyMessage() {
        return Component.literal(InputConstants.keyName(key.getValue()));
    }
}
