/*
 * Item component holding color palettes, the index of the active one, and links naming other item
 * categories that should follow this palette. The constructor validates each palette and records
 * its first color as a base color. copy builds a new instance from the same arrays and carries
 * over the active index. setActivePalette and setPalette change the index with bounds checks, and
 * propagatePalette pushes it to linked items in a list. The active index also serves as the
 * component's key and takes part in equality.
 */
package com.quaderio.inventory.items;

import com.badlogic.gdx.utils.Array;
import com.quaderio.CollectionUtils;
import com.quaderio.Preconditions;
import com.quaderio.debug.Log;
import com.quaderio.inventory.Item;
import com.quaderio.inventory.ItemComponent;

public class ColorOptions implements ItemComponent {
    private final static Log LOG = new Log(ColorOptions.class);
    private final ColorPalette[] palettes;
    private final String[] links;
    private final String[] baseColors;
    /**
     * Index into palettes, 0 by default. setActivePalette keeps it within 0 to palettes.length -
     * 1.
     */
    private int activePalette;

    public ColorOptions(ColorPalette[] palettes, String[] links) {
        for (ColorPalette p : palettes)
            p.validate();

        this.palettes = Preconditions.checkNotNull(palettes);
        this.links = Preconditions.checkNoNulls(links);
        // One base color per palette, index-aligned with palettes.
        baseColors = new String[palettes.length];
        for (int i = 0, l = palettes.length; i < l; ++i)
            baseColors[i] = Preconditions.checkNotEmpty(palettes[i].getFirstColor());
    }

    @Deprecated
    private ColorOptions() {
        baseColors = null;
        links = null;
        palettes = null;
    }

    @Override
    public ColorOptions copy() {
        // The copy shares the palettes and links arrays and runs validation again through the
        // constructor.
        ColorOptions o = new ColorOptions(palettes, links);
        // Assigned directly, skipping setActivePalette's checks, since the index already fit the
        // same palettes array.
        o.activePalette = activePalette;
        return o;
    }

    @Override
    public boolean equals(Object o) {
        // baseColors is not compared because it is derived from palettes.
        if (this == o)
            return true;

        if (o instanceof ColorOptions) {
            ColorOptions other = (ColorOptions) o;
            if (other.activePalette != activePalette)
                return false;
            if (!CollectionUtils.arraysEqual(other.links, links))
                return false;
            if (!CollectionUtils.arraysEqual(other.palettes, palettes))
                return false;

            return true;
        }
        return false;
    }

    public int getActivePalette() {
        return activePalette;
    }

    public void setActivePalette(int activePalette) {
        // With 3 palettes, 0 to 2 are accepted, while -1 and 3 throw.
        if (activePalette < 0)
            throw new IllegalArgumentException("Palette must be zero positive");
        if (activePalette >= palettes.length)
            throw new IllegalArgumentException("Palette is out of bounds");

        this.activePalette = activePalette;
    }

    @Override
    public String describe() {
        return String.format("<ColorOptions active=%d palettes[]=%d/>", activePalette, palettes.length);
    }

    @Override
    public String getKey() {
        // Palette 2 gives the key "2", so the key changes whenever the active palette does.
        return String.valueOf(activePalette);
    }

    public String[] getLinks() {
        // The internal array itself is returned, so changes by the caller alter this component.
        return links;
    }

    public ColorPalette getPalette(int index) {
        return palettes[index];
    }

    public int getPaletteCount() {
        return palettes.length;
    }

    public ColorPalette[] getPalettes() {
        return palettes;
    }

    /**
     * Propagates the active palette to the other items' color options
     * whose item category is one of this component's links.
     */
    public void propagatePalette(Array<Item> items) {
        LOG.verboseFormat("Propogating activePalette=%d", activePalette);
        for (int n = 0, l = items.size; n < l; ++n) {
            Item item = items.b(n);
            ColorOptions other = item.get(ColorOptions.class);

            // Skips the item holding this very instance and items without color options. An equal
            // but distinct ColorOptions is still updated.
            if (other != this && other != null) {
                LOG.verboseFormat("Found another ColorOptions in item=%s", item);

                // Every other item with color options must also carry a Category, which
                // checkNotNull enforces.
                Category category = Preconditions.checkNotNull(item.get(Category.class));
                for (String link : links) {
                    if (category.name.equals(link)) {
                        LOG.verboseFormat("Category is found in our links, %s", link);
                        // Throws if the linked item has fewer palettes than this index; index 3
                        // against a two-palette item fails.
                        other.setActivePalette(activePalette);
                        break;
                    }
                }
            }
        }
    }

    public void setPalette(ColorPalette palette) {
        int index = -1;
        // Matches by palette equality, meaning equal colors rather than identity; the first match
        // wins and -1 means none.
        for (int n = 0; n < palettes.length; ++n) {
            if (palettes[n].equals(palette)) {
                index = n;
                break;
            }
        }

        if (index == -1)
            throw new IllegalArgumentException("Unable to find the palette, searching for " + palette);

        setActivePalette(index);
    }
}
