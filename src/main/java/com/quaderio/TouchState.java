package com.quaderio;

import java.util.Arrays;

/** A set of small ints, such as pointers or flag bits, kept in the order they were added. */
public class TouchState {
    private int[] items = new int[8];
    /** The number of ints in the set. */
    public int count;

    /** Adds the value unless the set holds it already. */
    public void add(int value) {
        if (contains(value)) {
            return;
        }
        if (count == items.length) {
            items = Arrays.copyOf(items, count * 2);
        }
        items[count++] = value;
    }

    /** Adds the value unless the set holds it already. */
    public void addUnique(int value) {
        add(value);
    }

    /** Adds every value of the other set. */
    public void addAll(TouchState other) {
        for (int i = 0; i < other.count; i++) {
            add(other.items[i]);
        }
    }

    /** Empties the set. */
    public void clear() {
        count = 0;
    }

    public boolean contains(int value) {
        return indexOf(value) != -1;
    }

    /** Removes the value; true if the set held it. */
    public boolean remove(int value) {
        int index = indexOf(value);
        if (index == -1) {
            return false;
        }
        System.arraycopy(items, index + 1, items, index, count - index - 1);
        count--;
        return true;
    }

    /** Removes and returns the value added first; the set must not be empty. */
    public int poll() {
        if (count == 0) {
            throw new IllegalStateException("The set is empty");
        }
        int value = items[0];
        System.arraycopy(items, 1, items, 0, count - 1);
        count--;
        return value;
    }

    private int indexOf(int value) {
        for (int i = 0; i < count; i++) {
            if (items[i] == value) {
                return i;
            }
        }
        return -1;
    }
}
