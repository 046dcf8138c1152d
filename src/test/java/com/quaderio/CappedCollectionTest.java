/*
 * Checks that CappedCollection keeps one copy of each item in first-insertion order, and that
 * remove and clear free items to be added again.
 */
package com.quaderio;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.utils.Array;

import java.util.Arrays;

import org.junit.Test;

public class CappedCollectionTest {
    @Test
    public void keepsEachItemOnceInInsertionOrderAndRemovalFreesItForReAdding() {
        final CappedCollection<String> items = new CappedCollection<>();
        // The separate String object equal to "sword" is dropped, so duplicates are judged by
        // equals, not identity.
        items.addAll(Arrays.asList("sword", "shield", new String("sword"), "bow"));
        assertEquals(Array.with("sword", "shield", "bow"), items.getItems());

        items.remove("shield");
        items.remove("axe");
        items.add("shield");
        assertEquals(Array.with("sword", "bow", "shield"), items.getItems());
        assertEquals(3, items.getSize());

        items.clear();
        items.add("bow");
        assertEquals(Array.with("bow"), items.getItems());
    }
}
