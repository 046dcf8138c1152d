/*
 * Reverses another comparator's order by calling it with its arguments swapped.
 */
package com.quaderio;

import java.util.Comparator;

/**
 * Orders in the reverse of the given comparator.
 */
public class ReverseComparator<T> implements Comparator<T> {
    private final Comparator<? super T> comparator;

    public ReverseComparator(final Comparator<? super T> comparator) {
        this.comparator = comparator;
    }

    @Override
    public int compare(final T a, final T b) {
        // If the inner comparator ranks x before y, this ranks y first.
        return comparator.compare(b, a);
    }
}
