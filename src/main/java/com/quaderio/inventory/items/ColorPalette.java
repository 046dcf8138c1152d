/*
 * Serializable list of color strings with value equality. The only constructor leaves colors null.
 * ColorOptions calls validate to reject null entries before using a palette.
 */
package com.quaderio.inventory.items;

import com.quaderio.CollectionUtils;
import com.quaderio.Preconditions;

import java.io.Serializable;

public class ColorPalette implements Serializable {
    private final String[] colors;

    @Deprecated
    private ColorPalette() {
        colors = null;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;

        if (o instanceof ColorPalette) {
            ColorPalette p = (ColorPalette) o;
            return CollectionUtils.arraysEqual(colors, p.colors);
        }

        return false;
    }

    public String getFirstColor() {
        // Throws for an empty palette; ColorOptions takes this as the palette's base color.
        return colors[0];
    }

    public String[] getColors() {
        return colors;
    }

    @Override
    public int hashCode() {
        int h = 0;
        // Summing ignores order, so ["a","b"] and ["b","a"] hash alike. This still agrees with
        // equals, since equal arrays give equal sums.
        for (String c : colors)
            h += c.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "<ColorPalette values=" + CollectionUtils.arrayToString(colors) + "/>";
    }

    void validate() {
        Preconditions.checkNoNulls(colors);
    }
}
