// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.util.misc;

import org.jetbrains.annotations.NotNull;

public class Utils {
    private Utils() {
    }

    /**
     * The text with the suffix added unless it ends with it already; an empty text stays empty.
     */
    public static String suffixWith(String text, String suffix, boolean ignoreCase) {
        if (text == null || text.isEmpty()) return text;
        boolean ends = text.regionMatches(ignoreCase, text.length() - suffix.length(), suffix, 0, suffix.length()) && text.length() >= suffix.length();
        return ends ? text : text + suffix;
    }

    public static String suffixWith(String text, String suffix) {
        return suffixWith(text, suffix, false);
    }

    public static String suffixWith(String text, char suffix) {
        return suffixWith(text, String.valueOf(suffix), false);
    }

    @NotNull
    public static String removeSuffix(@NotNull String text, char suffix) {
        return !text.isEmpty() && text.charAt(text.length() - 1) == suffix ? text.substring(0, text.length() - 1) : text;
    }

    public static boolean endsWith(@NotNull CharSequence text, @NotNull String suffix, boolean ignoreCase) {
        return text.length() >= suffix.length() && text.toString().regionMatches(ignoreCase, text.length() - suffix.length(), suffix, 0, suffix.length());
    }

    /**
     * The value, raised to each of the limits.
     */
    public static int minLimit(int value, int... limits) {
        for (int limit : limits) value = Math.max(value, limit);
        return value;
    }

    public static int min(int value, int... values) {
        for (int other : values) value = Math.min(value, other);
        return value;
    }
}
