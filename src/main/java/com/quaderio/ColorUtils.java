package com.quaderio;

import com.badlogic.gdx.graphics.Color;

/**
 * Colors from the forms in which the server sends them.
 */
public final class ColorUtils {
    private ColorUtils() {
    }

    /**
     * Parses "rrggbb" or "rrggbbaa", with or without a leading '#'.
     */
    public static Color toColor(String hex) {
        return Color.valueOf(hex);
    }
}
