// Stand-in of the host (Minecraft 1.21.1 client): not the real code; written for CiricBattle from its call sites.
package net.minecraft.client.resources.language;

import net.minecraft.network.chat.Component;

public class I18n {
    /** The text of a translation key, as Component.translatable gives it. */
    public static String get(String key, Object... args) {
        return Component.translatable(key, args).getString();
    }
}
