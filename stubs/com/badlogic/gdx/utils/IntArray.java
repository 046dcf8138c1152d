// Stand-in for the libGDX engine fork: a resizable array of ints.
package com.badlogic.gdx.utils;

public class IntArray {
    public int[] items;
    public int size;

    public IntArray(int capacity) {
        items = new int[Math.max(capacity, 1)];
    }

    public void a(int value) {
        if (size == items.length) {
            items = java.util.Arrays.copyOf(items, Math.max(8, (int) (size * 1.75f)));
        }
        items[size++] = value;
    }

    /** Returns the values in a new java array. */
    public int[] d() {
        return java.util.Arrays.copyOf(items, size);
    }
}
