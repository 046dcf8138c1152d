/*
 * Formats numbers and texts for display and pools the scratch objects used while doing so. Numbers
 * are grouped by a NumberFormat for the current Locale2 locale, or shortened by abbreviate into a
 * scaled value with a K, M, B or T suffix once they reach a caller's threshold. The many short a,
 * c and format overloads pass straight to truncate, localize, formatNumber or abbreviate. Each
 * pool clears an object as it is freed, so callers pair every obtain with a free.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.gen.Strings;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Formats numbers and texts for display, and keeps pools of the scratch objects used while doing so.
 */
public final class DisplayFormatter {
    /**
     * Counts toward maxLength in truncate, so a cut text keeps exactly maxLength characters.
     */
    private static final String ELLIPSIS = "...";
    /**
     * Indexed by the number of times abbreviate has divided by 1000; the empty first entry is for
     * values below 1000, which abbreviate prints grouped.
     */
    private static final String[] SUFFIXES = {"", "K", "M", "B", "T"};

    /**
     * Empties the buffer before handing it back to the pool, so a reused buffer holds no text from
     * its last user.
     */
    public static final Pool<StringBuffer> bufferPool = new Pool.PoolBuilder<StringBuffer>(StringBuffer::new) {
        @Override
        public void free(StringBuffer object) {
            object.setLength(0);
            super.free(object);
        }
    };

    public static final Pool<StringBuilder> stringBuilders = new Pool.PoolBuilder<StringBuilder>(StringBuilder::new) {
        @Override
        public void free(StringBuilder object) {
            object.setLength(0);
            super.free(object);
        }
    };

    private static final Pool<Array<String>> arrays = new Pool.PoolBuilder<Array<String>>(Array::new) {
        @Override
        public void free(Array<String> object) {
            object.clear();
            super.free(object);
        }
    };

    private static final Pool<ObjectMap<String, String>> maps = new Pool.PoolBuilder<ObjectMap<String, String>>(ObjectMap::new) {
        @Override
        public void free(ObjectMap<String, String> object) {
            object.clear();
            super.free(object);
        }
    };

    private DisplayFormatter() {
    }

    public static Array<String> obtainArray() {
        return arrays.obtain();
    }

    public static void freeArray(Array<String> array) {
        arrays.free(array);
    }

    public static ObjectMap<String, String> obtainMap() {
        return maps.obtain();
    }

    public static void freeMap(ObjectMap<String, String> map) {
        maps.free(map);
    }

    /** The text of a key in the string table; a text the table lacks stays as it is. */
    public static String localize(String text) {
        return Strings.get(text);
    }

    public static String localize(String text, int maxLength) {
        return truncate(text, maxLength);
    }

    public static String a(String text) {
        return localize(text);
    }

    public static String a(String text, int maxLength) {
        return truncate(text, maxLength);
    }

    /** Wraps the text in the label color markup, {#rrggbb|text}. */
    public static String a(String text, Color color) {
        // A libGDX Color prints as rrggbbaa hex, so the first six characters drop the alpha; red
        // with full alpha, "ff0000ff", gives {#ff0000|text}.
        return "{#" + color.toString().substring(0, 6) + "|" + text + "}";
    }

    public static String a(long value) {
        return formatNumber(value);
    }

    public static String a(int value, int abbreviateFrom) {
        return formatNumber(value, abbreviateFrom);
    }

    public static String c(int value) {
        return formatNumber(value);
    }

    public static String c(long value) {
        return formatNumber(value);
    }

    /** A text cut to maxLength characters, the cut marked with an ellipsis. */
    public static String truncate(String text, int maxLength) {
        // A null text becomes the empty text rather than failing.
        if (text == null) {
            return "";
        }
        if (text.length() <= maxLength) {
            return text;
        }
        // Too short to hold the ellipsis, so the text is only cut: "Hello world" at 3 gives "Hel",
        // and any negative maxLength gives "".
        if (maxLength <= ELLIPSIS.length()) {
            return text.substring(0, Math.max(0, maxLength));
        }
        // For example, "Hello world" at 8 keeps five characters and adds the ellipsis: "Hello...".
        return text.substring(0, maxLength - ELLIPSIS.length()) + ELLIPSIS;
    }

    /** A url as requested: trimmed, and an empty text for none. */
    public static String d(String url) {
        return url == null ? "" : url.trim();
    }

    public static String format(String url) {
        return d(url);
    }

    public static String format(String format, int value) {
        return String.format(Locale2.getLocale(), format, value);
    }

    public static String format(long value) {
        return formatNumber(value);
    }

    public static String format(NumberFormat numberFormat, long value) {
        return numberFormat.format(value);
    }

    /** The value with the given decimals once it reaches abbreviateFrom, abbreviated (1.2K); grouped below. */
    public static String format(int value, int decimals, int abbreviateFrom) {
        // Widened to long before Math.abs, since the absolute value of Integer.MIN_VALUE does not
        // fit in an int.
        if (Math.abs((long) value) < abbreviateFrom) {
            return formatNumber(value);
        }
        return abbreviate(value, decimals);
    }

    public static String formatNumber(int value) {
        return formatNumber((long) value);
    }

    public static String formatNumber(long value) {
        // Builds a new formatter on each call so that a change of locale takes effect; in English,
        // 1234567 gives "1,234,567".
        return NumberFormat.getIntegerInstance(Locale2.getLocale()).format(value);
    }

    /** Grouped below abbreviateFrom, abbreviated (120K) from there on. */
    public static String formatNumber(int value, int abbreviateFrom) {
        return formatLarge(value, abbreviateFrom, false);
    }

    public static String formatAbbreviated(int value, int abbreviateFrom, boolean withDecimal) {
        return formatLarge(value, abbreviateFrom, withDecimal);
    }

    public static String formatLarge(long value, int abbreviateFrom, boolean withDecimal) {
        if (Math.abs(value) < abbreviateFrom) {
            return formatNumber(value);
        }
        // For example, 120500 with abbreviateFrom 100000 and no decimal gives "120K"; with one
        // decimal, "120.5K".
        return abbreviate(value, withDecimal ? 1 : 0);
    }

    public static String formatCount(long value) {
        return abbreviate(value, 1);
    }

    public static String formatDuration(long millis) {
        return formatNumber(millis);
    }

    public static String formatRank(int rank) {
        return "#" + formatNumber(rank);
    }

    public static void appendNumber(StringBuffer buffer, long value) {
        buffer.append(formatNumber(value));
    }

    public static void appendShortNumber(StringBuffer buffer, long value) {
        buffer.append(abbreviate(value, 1));
    }

    /** The suffix of a string key for an amount: none for one, "_plural" for any other amount. */
    public static String getAmountSuffix(int amount) {
        // Zero, like any count other than one, takes the plural key.
        return amount == 1 ? "" : "_plural";
    }

    public static String amountSuffix(int amount) {
        return getAmountSuffix(amount);
    }

    /** The string key of an item category's name. */
    public static String categoryKey(String category) {
        return "category_" + normalize(category);
    }

    /** Lower case, with each run of other characters than letters and digits made one underscore. */
    public static String normalize(String text) {
        if (text == null) {
            return "";
        }
        // Only ASCII letters and digits survive, so "Rare Items" becomes "rare_items" and
        // categoryKey makes it "category_rare_items".
        return text.trim().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "_");
    }

    public static String getPlatformName() {
        return "Android";
    }

    private static String abbreviate(long value, int decimals) {
        // Works on the absolute value; the sign is put back in front of the scaled number on
        // return.
        double scaled = Math.abs((double) value);
        int suffix = 0;
        // Stops at the largest suffix, so a value past the trillions keeps growing in front of T
        // instead of running off the table.
        while (scaled >= 1000 && suffix < SUFFIXES.length - 1) {
            scaled /= 1000;
            suffix++;
        }
        if (suffix == 0) {
            return formatNumber(value);
        }
        final NumberFormat format = NumberFormat.getNumberInstance(Locale2.getLocale());
        format.setMaximumFractionDigits(decimals);
        format.setMinimumFractionDigits(0);
        // Rounding down keeps a value from showing the next unit's amount: 999999 with one decimal
        // gives "999.9K", not "1,000K".
        format.setRoundingMode(java.math.RoundingMode.DOWN);
        return (value < 0 ? "-" : "") + format.format(scaled) + SUFFIXES[suffix];
    }
}
