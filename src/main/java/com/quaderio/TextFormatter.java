package com.quaderio;

import com.badlogic.gdx.graphics.Color;

import java.util.Locale;

/**
 * Text helpers for display, names and paths. The number formats are those of {@link DisplayFormatter}.
 */
public final class TextFormatter {
    private static final String[] SIZE_UNITS = {"B", "KB", "MB", "GB", "TB"};

    private TextFormatter() {
    }

    public static String format(int value) {
        return DisplayFormatter.formatNumber(value);
    }

    public static String format(long value) {
        return DisplayFormatter.formatNumber(value);
    }

    /** Grouped below abbreviateFrom, abbreviated (120K) from there on. */
    public static String format(int value, int abbreviateFrom) {
        return DisplayFormatter.formatNumber(value, abbreviateFrom);
    }

    /** The text of a key in the string table; a text the table lacks stays as it is. */
    public static String format(String text) {
        return DisplayFormatter.localize(text);
    }

    public static String format(String format, Object... args) {
        return String.format(Locale2.getLocale(), format, args);
    }

    /** The stack trace, one frame a line. */
    public static String format(StackTraceElement[] trace) {
        StringBuilder builder = new StringBuilder();
        for (StackTraceElement element : trace) {
            if (builder.length() > 0) {
                builder.append('\n');
            }
            builder.append(element);
        }
        return builder.toString();
    }

    /** A stat value, grouped. */
    public static String formatStat(long value) {
        return DisplayFormatter.formatNumber(value);
    }

    public static String formatNumber(int value) {
        return DisplayFormatter.formatNumber(value);
    }

    public static String formatNumber(long value) {
        return DisplayFormatter.formatNumber(value);
    }

    /** Grouped below threshold, abbreviated from there on, with one decimal when withDecimal is set. */
    public static String formatAmount(int value, int threshold, boolean withDecimal) {
        return DisplayFormatter.formatAbbreviated(value, threshold, withDecimal);
    }

    /** A byte count in the largest unit that keeps it at one or more, e.g. "1.5 MB". */
    public static String formatSize(long bytes) {
        double size = bytes;
        int unit = 0;
        while (Math.abs(size) >= 1024 && unit < SIZE_UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        return unit == 0 ? bytes + " " + SIZE_UNITS[0] : String.format(Locale.ROOT, "%.1f %s", size, SIZE_UNITS[unit]);
    }

    public static String c(int value) {
        return DisplayFormatter.c(value);
    }

    /** The text in upper case, for titles. */
    public static String c(String text) {
        return text == null ? null : text.toUpperCase(Locale2.getLocale());
    }

    /** The text with its first letter in upper case. */
    public static String capitalize(String text) {
        return a(text, Locale2.getLocale());
    }

    /** The text with its first letter in upper case, by the rules of the locale. */
    public static String a(String text, Locale locale) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        return text.substring(0, 1).toUpperCase(locale) + text.substring(1);
    }

    /** A name with underscores or dashes in camel case, e.g. "max_combo" gives "maxCombo". */
    public static String toCamelCase(String name) {
        StringBuilder builder = new StringBuilder(name.length());
        boolean upper = false;
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c == '_' || c == '-') {
                upper = builder.length() > 0;
            } else {
                builder.append(upper ? Character.toUpperCase(c) : c);
                upper = false;
            }
        }
        return builder.toString();
    }

    /** The name that the server knows a class by: its simple name starting in lower case. */
    public static String formatClassName(String simpleName) {
        if (simpleName == null || simpleName.isEmpty()) {
            return simpleName;
        }
        return Character.toLowerCase(simpleName.charAt(0)) + simpleName.substring(1);
    }

    /** A path with forward slashes only, no doubled slashes and no leading "./". */
    public static String normalizePath(String path) {
        if (path == null) {
            return null;
        }
        String normalized = path.replace('\\', '/');
        while (normalized.contains("//")) {
            normalized = normalized.replace("//", "/");
        }
        while (normalized.startsWith("./")) {
            normalized = normalized.substring(2);
        }
        return normalized;
    }

    public static String normalize(String path) {
        return normalizePath(path);
    }

    public static String localize(String text) {
        return DisplayFormatter.localize(text);
    }

    /** The language of the current locale, e.g. "en". */
    public static String getLocale() {
        return Locale2.getLanguage();
    }

    public static String truncate(String text, int maxLength) {
        return DisplayFormatter.truncate(text, maxLength);
    }

    /** A color from its hex form, RRGGBB or RRGGBBAA. */
    public static Color parseColor(String hex) {
        return Color.valueOf(hex);
    }
}
