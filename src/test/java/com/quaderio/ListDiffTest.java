/*
 * Checks ListDiff, which compares two lists of equal length by their elements rather than their
 * order.
 */
package com.quaderio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class ListDiffTest {
    @Test
    public void swapReportsAddedAndRemovedAndKeepsTheNewOrder() {
        // d is only in the new list and b only in the old, and with a change the result follows
        // the new order.
        final ListDiff<String> diff = new ListDiff<>(Arrays.asList("a", "b", "c"), Arrays.asList("c", "d", "a"));
        assertTrue(diff.hasChanges());
        assertEquals(Collections.singletonList("d"), diff.getAdded());
        assertEquals(Collections.singletonList("b"), diff.getRemoved());
        assertEquals(Arrays.asList("c", "d", "a"), diff.getResult());
    }

    @Test
    public void reorderingAloneIsNoChangeAndKeepsTheOriginalOrder() {
        // Same elements, so nothing is added or removed and the old order is kept.
        final ListDiff<String> diff = new ListDiff<>(Arrays.asList("a", "b"), Arrays.asList("b", "a"));
        assertFalse(diff.hasChanges());
        assertEquals(Arrays.asList("a", "b"), diff.getResult());
    }

    @Test(expected = IllegalArgumentException.class)
    public void listsOfDifferentLengthsAreRefused() {
        new ListDiff<>(Arrays.asList("a"), Arrays.asList("a", "b"));
    }
}
