package com.quaderio;

import java.util.Comparator;

/**
 * Orders atlas regions by their name, so numbered frames play in order; unnamed regions come first.
 */
public class RegionComparator implements Comparator<TextureRegion> {
    @Override
    public int compare(TextureRegion a, TextureRegion b) {
        if (a.b == null || b.b == null) {
            return a.b == null ? (b.b == null ? 0 : -1) : 1;
        }
        return a.b.compareTo(b.b);
    }
}
