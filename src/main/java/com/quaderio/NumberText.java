package com.quaderio;

import com.badlogic.gdx.graphics.Color;

/**
 * Formats the numbers of the end game screens: grouped, with a sign, or as a colored change.
 */
public final class NumberText {
    private NumberText() {
    }

    public static String format(int value) {
        return DisplayFormatter.formatNumber(value);
    }

    public static String format(long value) {
        return DisplayFormatter.formatNumber(value);
    }

    /** The value with its sign, e.g. "+12" or "-3"; zero has none. */
    public static String formatSigned(long value) {
        return value > 0 ? "+" + format(value) : format(value);
    }

    /** The signed change in the gain color when it is above zero, in the loss color otherwise. */
    public static String formatDelta(int delta, Color gain, Color loss) {
        return DisplayFormatter.a(formatSigned(delta), delta > 0 ? gain : loss);
    }
}
