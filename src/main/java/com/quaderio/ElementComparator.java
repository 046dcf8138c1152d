/*
 * Orders monsters best-first for one element: higher affinity for that element, then higher
 * rarity, then higher power rating, then uuid ascending. One comparator per element is kept in a
 * static cache, created lazily by forElement under the class lock.
 */
package com.quaderio;

import com.quaderio.player.inventory.monsters.collection.monster.Monster;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class ElementComparator implements Comparator<Monster> {

    /**
     * Only touched inside the synchronized forElement, which keeps this plain HashMap consistent
     * across threads.
     */
    private static Map<Element, Comparator<Monster>> cache = new HashMap<>();

    private final Element element;

    public static synchronized Comparator<Monster> forElement(Element element) {
        Comparator<Monster> comparator = cache.get(element);

        if (comparator == null) {
            cache.put(element, comparator = new ElementComparator(element));
        }

        return comparator;
    }

    private ElementComparator(final Element element) {
        this.element = Preconditions.checkNotNull(element);
    }

    @Override
    public int compare(final Monster left, final Monster right) {
        return compareForElement(left, right);
    }

    public int compareForElement(final Monster left, final Monster right) {
        // Right minus left makes the order descending. For example, affinities 3 on the left and 7
        // on the right give 4, so the 7 sorts first.
        final int element = right.getAffinity(this.element) - left.getAffinity(this.element);
        if (element != 0) {
            return element;
        }
        final int lrarity = right.getDescriptor().getRarity() - left.getDescriptor().getRarity();
        if (lrarity != 0) {
            return lrarity;
        }
        final int power = right.getStats().getPowerRating() - left.getStats().getPowerRating();
        if (power != 0) {
            return power;
        }
        // Make sure sort is stable
        return left.getUuid().compareTo(right.getUuid());
    }
}
