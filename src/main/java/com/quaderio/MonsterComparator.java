/*
 * Deterministic best-first order over monsters: higher rarity, then higher max affinity, then
 * higher power rating, then uuid ascending. The constructor is private, so the shared INSTANCE is
 * the only instance.
 */
package com.quaderio;

import com.quaderio.player.inventory.monsters.collection.monster.Monster;

import java.util.Comparator;

/**
 * Compares monsters for order, deterministically
 */
public class MonsterComparator implements Comparator<Monster> {
    public static final Comparator<Monster> INSTANCE = new MonsterComparator();

    @Override
    public int compare(Monster left, Monster right) {
        return compareMonsters(left, right);
    }

    private MonsterComparator() {
        super();
    }

    public int compareMonsters(final Monster left, final Monster right) {
        // Right minus left makes each key descending; for example, rarities 2 on the left and 5 on
        // the right give 3, so the rarer monster sorts first.
        final int lrarity = right.getDescriptor().getRarity() - left.getDescriptor().getRarity();
        if (lrarity != 0) {
            return lrarity;
        }
        final int affinity = right.getMaxAffinity() - left.getMaxAffinity();
        if (affinity != 0) {
            return affinity;
        }
        final int pwr = right.getStats().getPowerRating() - left.getStats().getPowerRating();
        if (pwr != 0) {
            return pwr;
        }
        // Make sure sort is stable
        return left.getUuid().compareTo(right.getUuid());
    }
}
