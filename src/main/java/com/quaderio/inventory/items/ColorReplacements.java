/*
 * Set of search-and-replace color pairs, built from items whose color options have a non-zero
 * palette active. For each such item, fromItems pairs the i-th color of palette 0 with the i-th
 * color of the active palette. The backing HashSet is created lazily by ensureSet, so the field
 * stays null until the first add or copySet. equals, hashCode, addAllTo and toString read the
 * field directly and so see that null state.
 */
package com.quaderio.inventory.items;

import com.badlogic.gdx.utils.Array;
import com.quaderio.Copyable;
import com.quaderio.ObjectUtils;
import com.quaderio.Preconditions;
import com.quaderio.inventory.Item;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class ColorReplacements implements Copyable, Serializable {
    private Set<ColorReplacement> replacement;

    public static class ColorReplacement implements Serializable {
        public final String search, replace;

        public ColorReplacement(String search, String replace) {
            // Interned so equal color strings share one instance.
            this.search = Preconditions.checkNotNull(search).intern();
            this.replace = Preconditions.checkNotNull(replace).intern();
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this)
                return true;

            if (obj instanceof ColorReplacement) {
                ColorReplacement other = (ColorReplacement) obj;
                return other.search.equals(search) && other.replace.equals(replace);
            }
            return false;
        }

        @Override
        public int hashCode() {
            // The sum gives pairs (a,b) and (b,a) the same hash, and equals still tells them
            // apart.
            return search.hashCode() + replace.hashCode();
        }

        @Override
        public String toString() {
            return "<ColorReplacement search=" + search + " replace=" + replace + "/>";
        }
    }

    /**
     * The lock makes the null check and creation one step on this instance, so concurrent callers
     * get the same set.
     */
    private synchronized Set<ColorReplacement> ensureSet() {
        if (replacement == null)
            replacement = new HashSet<>();
        return replacement;
    }

    public static ColorReplacements fromItems(Array<Item> items) {
        ColorReplacements replacements = new ColorReplacements();

        for (Item item : items) {
            ColorOptions options = item.get(ColorOptions.class);
            // Palette 0 is the base, so an active index of 0 needs no replacement.
            if (options == null || options.getActivePalette() == 0)
                continue;

            ColorPalette base = options.getPalette(0);
            ColorPalette active = options.getPalette(options.getActivePalette());
            String[] baseColors = base.getColors();
            String[] activeColors = active.getColors();

            // Colors are paired by position, so both palettes must have the same count.
            if (baseColors.length != activeColors.length)
                throw new RuntimeException("Mismatch, " + baseColors.length + ", " + activeColors.length);

            // Base ["red","blue"] with active ["pink","navy"] gives red→pink and blue→navy. An
            // identical pair coming from several items is kept once by the set.
            for (int i = 0; i < baseColors.length; ++i)
                replacements.add(new ColorReplacement(baseColors[i], activeColors[i]));
        }

        return replacements;
    }

    public void add(ColorReplacement replacement) {
        ensureSet().add(Preconditions.checkNotNull(replacement));
    }

    @Override
    public ColorReplacements copy() {
        ColorReplacements ret = new ColorReplacements();
        ret.addAll(this);
        return ret;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;

        if (obj instanceof ColorReplacements) {
            ColorReplacements other = (ColorReplacements) obj;
            return ObjectUtils.nullSafeEquals(replacement, other.replacement);
        }

        return false;
    }

    @Deprecated
    public Set<ColorReplacement> copySet() {
        // The new HashSet is separate, so changing it does not affect this object, though the
        // internal set is created if absent.
        return new HashSet<>(ensureSet());
    }

    public Array<ColorReplacement> addAllTo(Array<ColorReplacement> r) {
        if (replacement != null) {
            for (ColorReplacement cr : replacement)
                r.a(cr);
        }

        return r;
    }

    @Override
    public int hashCode() {
        return replacement != null ? replacement.hashCode() : 0;
    }

    public void addAll(ColorReplacements r) {
        // A source with no set is skipped, so this instance is not given an empty set;
        // r.ensureSet() here only returns r's existing set.
        if (r.replacement != null)
            ensureSet().addAll(r.ensureSet());
    }

    @Override
    public String toString() {
        return "<ColorReplacements replacements=" + replacement + "/>";
    }
}
