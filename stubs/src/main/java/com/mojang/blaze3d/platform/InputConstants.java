// Stand-in of the host (Minecraft 1.21.1 client): not the real code; written for CiricBattle from its call sites.
package com.mojang.blaze3d.platform;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class InputConstants {
    public static final int KEY_B = 66, KEY_K = 75, KEY_V = 86, KEY_RETURN = 257, KEY_NUMPADENTER = 335;
    public static final Key UNKNOWN = new Key(Type.KEYSYM, -1);

    /** Stand-in: display names of the keyboard keys (GLFW codes), used for key labels and typed key names. */
    private static final Map<String, Integer> NAMES = new LinkedHashMap<>();

    static {
        for (char c = 'A'; c <= 'Z'; c++) NAMES.put(String.valueOf(c), (int) c);
        for (char c = '0'; c <= '9'; c++) NAMES.put(String.valueOf(c), (int) c);
        for (int i = 1; i <= 12; i++) NAMES.put("F" + i, 289 + i);
        String[] named = {"SPACE", "32", "ESCAPE", "256", "ENTER", "257", "TAB", "258", "BACKSPACE", "259",
                "INSERT", "260", "DELETE", "261", "RIGHT", "262", "LEFT", "263", "DOWN", "264", "UP", "265",
                "NUMPADENTER", "335", "LSHIFT", "340", "LCONTROL", "341", "LALT", "342",
                "RSHIFT", "344", "RCONTROL", "345", "RALT", "346"};
        for (int i = 0; i < named.length; i += 2) NAMES.put(named[i], Integer.parseInt(named[i + 1]));
    }

    /** Stand-in: the display name of a key code ("Not bound" for -1). */
    public static String keyName(int code) {
        if (code == -1) return "Not bound";
        for (Map.Entry<String, Integer> e : NAMES.entrySet()) if (e.getValue() == code) return e.getKey();
        return "Key " + code;
    }

    /** Stand-in: the key code of a display name (case-insensitive; "ESC", "RETURN", "CTRL", "SHIFT", "ALT" accepted), or -1. */
    public static int keyCode(String name) {
        String n = name.trim().toUpperCase(Locale.ROOT);
        n = switch (n) {
            case "ESC" -> "ESCAPE";
            case "RETURN" -> "ENTER";
            case "CTRL", "CONTROL" -> "LCONTROL";
            case "SHIFT" -> "LSHIFT";
            case "ALT" -> "LALT";
            default -> n;
        };
        Integer code = NAMES.get(n);
        return code == null ? -1 : code;
    }

    public enum Type { KEYSYM }

    public static final class Key {
        private final int value;

        public Key(Type type, int value) {
            this.value = value;
        }

        public int getValue() { return value; }
    }
}
