/*
 * Turns scoreboard team names into Russian labels and RGB or ARGB colours, and guesses whether a
 * team is blue or red. Every method first checks for a null or blank name, then tries the live
 * scoreboard team, then falls back to the static tables. Those tables are filled once in the
 * static block through register, so both maps always hold the same lowercase keys.
 */
package fun.velrivio.ciricbattle.common.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.world.level.Level;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;

import org.joml.Vector3f;

/**
 * Переводит названия команд с английского на русский.
 * Цвета команд берутся из скорборда, иначе из таблицы стандартных цветов.
 */
public class TeamTranslationHelper {

    /**
     * Maps a lowercase English team key to its Russian label; aliases such as gray/grey and
     * spectator/spec share one label.
     */
    private static final Map<String, String> TRANSLATIONS = new HashMap<>();
    /**
     * Maps the same keys to fallback RGB components in the 0..1 range, used only when the
     * scoreboard gives no colour.
     */
    private static final Map<String, Vector3f> DEFAULT_COLORS = new HashMap<>();

    static {
        register("red", "Красные", new Vector3f(1f, 0.22f, 0.22f));
        register("blue", "Синие", new Vector3f(0.25f, 0.45f, 1f));
        register("green", "Зеленые", new Vector3f(0.2f, 0.88f, 0.25f));
        register("yellow", "Желтые", new Vector3f(1f, 0.92f, 0.18f));
        register("orange", "Оранжевые", new Vector3f(1f, 0.55f, 0.05f));
        register("purple", "Фиолетовые", new Vector3f(0.72f, 0.25f, 0.95f));
        register("aqua", "Голубые", new Vector3f(0.22f, 0.9f, 1f));
        register("cyan", "Бирюзовые", new Vector3f(0.15f, 0.78f, 0.85f));
        register("pink", "Розовые", new Vector3f(1f, 0.45f, 0.75f));
        register("lime", "Лаймовые", new Vector3f(0.55f, 0.95f, 0.2f));
        register("light_blue", "Светло-синие", new Vector3f(0.42f, 0.72f, 1f));
        register("white", "Белые", new Vector3f(1f, 1f, 1f));
        register("gray", "Серые", new Vector3f(0.65f, 0.65f, 0.65f));
        register("grey", "Серые", new Vector3f(0.65f, 0.65f, 0.65f));
        register("dark_gray", "Темно-серые", new Vector3f(0.35f, 0.35f, 0.35f));
        register("dark_grey", "Темно-серые", new Vector3f(0.35f, 0.35f, 0.35f));
        register("black", "Черные", new Vector3f(0.2f, 0.2f, 0.2f));
        register("brown", "Коричневые", new Vector3f(0.6f, 0.35f, 0.15f));
        register("magenta", "Пурпурные", new Vector3f(0.9f, 0.25f, 0.85f));
        register("spectator", "Наблюдатели", new Vector3f(0.8f, 0.8f, 0.8f));
        register("spec", "Наблюдатели", new Vector3f(0.8f, 0.8f, 0.8f));
    }

    /**
     * Lowercases with Locale.ROOT so keys match the lookups below, which lowercase the same way
     * regardless of the system locale.
     */
    private static void register(String key, String russianName, Vector3f rgb) {
        TRANSLATIONS.put(key.toLowerCase(java.util.Locale.ROOT), russianName);
        DEFAULT_COLORS.put(key.toLowerCase(java.util.Locale.ROOT), rgb);
    }

    /**
     * Переводит базовое имя команды (без учета скорборда).
     */
    public static String translate(String teamName) {
        // Blank or null names get the fixed fallback label rather than an empty string.
        if (teamName == null || teamName.trim().isEmpty()) return "Ничья";
        String key = teamName.trim().toLowerCase(java.util.Locale.ROOT);
        if (TRANSLATIONS.containsKey(key)) return TRANSLATIONS.get(key);
        // Unknown names are only capitalised, e.g. "teal" becomes "Teal"; the untrimmed input is
        // used, so leading spaces survive, and the blank check above keeps substring(0, 1) from
        // failing.
        return teamName.substring(0, 1).toUpperCase(java.util.Locale.ROOT) + teamName.substring(1);
    }

    /**
     * Получает отображаемое имя команды через скорборд (на переведенный вариант).
     */
    public static String getTeamDisplayName(String teamName, Scoreboard scoreboard) {
        if (teamName == null || teamName.trim().isEmpty()) return "Ничья";

        if (scoreboard != null) {
            // The scoreboard lookup uses the raw name, while the table lookups below use trimmed
            // lowercase keys.
            PlayerTeam team = scoreboard.getPlayerTeam(teamName);
            if (team != null) {
                String disp = team.getDisplayName().getString();
                String key = disp.trim().toLowerCase(java.util.Locale.ROOT);

                // Переводим если это по-английски
                if (TRANSLATIONS.containsKey(key)) return TRANSLATIONS.get(key);

                // Пробуем перевести оригинальное имя
                String nameKey = team.getName().trim().toLowerCase(java.util.Locale.ROOT);
                if (TRANSLATIONS.containsKey(nameKey)) return TRANSLATIONS.get(nameKey);

                // Как есть
                return disp;
            }
        }
        // Reached when there is no scoreboard or no such team, so only the static table or
        // capitalisation applies.
        return translate(teamName);
    }

    /**
     * Извлекает RGB из скорборда.
     * Если цвет в скорборде не задан - берется из DEFAULT_COLORS (иначе белый).
     */
    public static Vector3f getTeamRGB(String teamName, Level level) {
        if (teamName == null || teamName.trim().isEmpty()) return new Vector3f(1f, 1f, 1f);

        // Сначала пытаемся получить из скорборда
        if (level != null && level.getScoreboard() != null) {
            PlayerTeam team = level.getScoreboard().getPlayerTeam(teamName);
            // Any missing link in the team → colour → int chain sends the call to the table
            // fallback instead of throwing.
            if (team != null && team.getColor() != null && team.getColor().getColor() != null) {
                int hex = team.getColor().getColor();
                // Splits a 0xRRGGBB int into channels, e.g. 0x5555FF gives r = g = 85/255 ≈ 0.333
                // and b = 1.0.
                float r = ((hex >> 16) & 0xFF) / 255f;
                float g = ((hex >> 8) & 0xFF) / 255f;
                float b = (hex & 0xFF) / 255f;
                return new Vector3f(r, g, b);
            }
        }

        // Если не вышло - default colors
        String key = teamName.trim().toLowerCase(java.util.Locale.ROOT);
        // Returns the vector stored in the table itself, so changing its components would change
        // later results for that key.
        if (DEFAULT_COLORS.containsKey(key)) return DEFAULT_COLORS.get(key);

        return new Vector3f(1f, 1f, 1f);
    }

    /**
     * Возвращает цвет команды в виде ARGB int (непрозрачный).
     */
    public static int getTeamColorInt(String teamName, Level level) {
        if (teamName == null || teamName.trim().isEmpty()) return 0xFFFFFFFF;

        // Сначала из скорборда
        if (level != null && level.getScoreboard() != null) {
            PlayerTeam team = level.getScoreboard().getPlayerTeam(teamName);
            if (team != null && team.getColor() != null && team.getColor().getColor() != null) {
                // ORs in a full alpha byte, since the scoreboard colour carries only RGB.
                return 0xFF000000 | team.getColor().getColor();
            }
        }

        // The scoreboard branch has already failed here, so this effectively yields a table colour
        // or white.
        Vector3f rgb = getTeamRGB(teamName, level);
        // Truncates instead of rounding, e.g. red's 0.22 × 255 = 56.1 becomes 56, so the result
        // can differ slightly from the table value.
        int r = (int) (rgb.x() * 255);
        int g = (int) (rgb.y() * 255);
        int b = (int) (rgb.z() * 255);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    /**
     * Это синяя команда?
     */
    public static boolean isTeamBlue(String teamName, Level level) {
        if (teamName == null || teamName.trim().isEmpty()) return false;

        if (level != null && level.getScoreboard() != null) {
            PlayerTeam t = level.getScoreboard().getPlayerTeam(teamName);
            if (t != null && t.getColor() != null && t.getColor().getColor() != null) {
                // Only the red and blue channels are compared and green is ignored; equal channels
                // make both this method and isTeamRed return false.
                int c = t.getColor().getColor();
                int r = (c >> 16) & 0xFF;
                int b = c & 0xFF;
                return b > r;
            }
        }

        // The fallback is a substring test on the untrimmed lowercase name, so "light_blue" or
        // "dark_aqua" also count as blue.
        String lower = teamName.toLowerCase(java.util.Locale.ROOT);
        return lower.contains("blue") || lower.contains("синие") || lower.contains("cyan") || lower.contains("aqua");
    }

    /**
     * Это красная команда?
     */
    public static boolean isTeamRed(String teamName, Level level) {
        if (teamName == null || teamName.trim().isEmpty()) return false;

        if (level != null && level.getScoreboard() != null) {
            PlayerTeam t = level.getScoreboard().getPlayerTeam(teamName);
            if (t != null && t.getColor() != null && t.getColor().getColor() != null) {
                int c = t.getColor().getColor();
                int r = (c >> 16) & 0xFF;
                int b = c & 0xFF;
                // Mirrors isTeamBlue, so a team with a scoreboard colour is never both red and
                // blue.
                return r > b;
            }
        }

        // The name fallback is a substring match too, e.g. "dark_red" counts as red.
        String lower = teamName.toLowerCase(java.util.Locale.ROOT);
        return lower.contains("red") || lower.contains("красные") || lower.contains("crimson");
    }
}
