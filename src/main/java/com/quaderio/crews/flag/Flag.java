/*
 * Holds a crew flag's look as a serializable value: an emblem name and its color, a pattern index
 * and the pattern's list of colors. The reference setters reject null and setPattern rejects
 * negative indices. The color array passes through CollectionUtils.copyArray both when it is
 * stored and when it is read. equals and hashCode cover the same four fields.
 */
package com.quaderio.crews.flag;

import com.quaderio.CollectionUtils;

import java.io.Serializable;

/**
 * Flag wrapper.
 */
public class Flag implements Serializable {

    private static final long serialVersionUID = 6154971592596888703L;

    /** The setters reject null. Use resetEmblem() to reset the emblem/color */
    private String emblem;
    private String emblem_color;

    /**
     * Pattern index. setPattern keeps it at 0 or above, and the default is 0.
     */
    private int pattern;
    /**
     * Stays null after the no-arg constructor until setPatternColors or setPatternWithColors runs.
     */
    private String[] pattern_colors;

    public Flag() {
    }

    /** Copy constructor */
    public Flag(Flag other) {
        // The emblem strings are immutable, so they are taken from other as they are; only the
        // colors array goes through copyArray.
        this.emblem = other.emblem;
        this.emblem_color = other.emblem_color;
        this.pattern = other.pattern;
        this.pattern_colors = CollectionUtils.copyArray(String.class, other.pattern_colors);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof Flag) {
            final Flag rhs = (Flag) o;
            // Compares emblem, emblem color, pattern index and colors in that order, and returns
            // false at the first difference.
            if (!rhs.emblem.equals(this.emblem)) {
                return false;
            }
            if (!rhs.emblem_color.equals(this.emblem_color)) {
                return false;
            }
            if (rhs.pattern != this.pattern) {
                return false;
            }
            return CollectionUtils.arraysEqual(rhs.pattern_colors, this.pattern_colors);
        }
        return false;
    }

    public String getEmblem() {
        return this.emblem;
    }

    public void setEmblem(String emblem) {
        if (emblem == null) {
            throw new NullPointerException("Emblem and color must not be null");
        }
        this.emblem = emblem;
    }

    public String getEmblemColor() {
        return this.emblem_color;
    }

    public void setEmblemColor(String emblemColor) {
        if (emblemColor == null) {
            throw new NullPointerException("Emblem and color must not be null");
        }
        this.emblem_color = emblemColor;
    }

    public String[] getPatternColors() {
        return CollectionUtils.copyArray(String.class, this.pattern_colors);
    }

    public void setPatternColors(String[] colors) {
        if (colors == null) {
            throw new NullPointerException("Colors must not be null");
        }
        this.pattern_colors = CollectionUtils.copyArray(String.class, colors);
    }

    public int getPattern() {
        return pattern;
    }

    /**
     * Returns true if this Flag has an Emblem.
     */
    public boolean hasEmblem() {
        // resetEmblem stores the empty string, so a reset emblem counts as no emblem here, just as
        // null does.
        return (this.emblem != null) && (this.emblem.length() > 0);
    }

    @Override
    public int hashCode() {
        // Hashes the concatenated field text. For example, emblem "", color "#000000", pattern 3
        // and colors {"#ff0000"} hash the string "#0000003#ff0000". Flags that are equal build the
        // same text, which keeps this consistent with equals; Flags.cacheKey relies on it.
        final StringBuilder sb = new StringBuilder();
        sb.append(this.emblem);
        sb.append(this.emblem_color);
        sb.append(this.pattern);
        for (String color : this.pattern_colors) {
            sb.append(color);
        }
        return sb.toString().hashCode();
    }

    /**
     * Clears the emblem with the empty string and black instead of null, which the setters would
     * refuse. hasEmblem then returns false.
     */
    public void resetEmblem() {
        this.emblem = "";
        this.emblem_color = "#000000";
    }

    public void setEmblemAndColor(String theEmblem, String theColor) {
        // The emblem is set first, so a null color throws after the emblem has already changed.
        setEmblem(theEmblem);
        setEmblemColor(theColor);
    }

    public void setPattern(int pattern) {
        // Negative indices are refused with IndexOutOfBoundsException. No upper bound is checked
        // here.
        if (pattern < 0) {
            throw new IndexOutOfBoundsException("Index must be >= 0");
        }

        this.pattern = pattern;
    }

    public void setPatternWithColors(int desiredPattern, String[] desiredPatternColor) {
        // Same partial-update order as setEmblemAndColor: a null color array throws after the
        // pattern has already been stored.
        setPattern(desiredPattern);
        setPatternColors(desiredPatternColor);
    }
}
