/*
 * Keeps booleans in a public array, with size counting the slots in use. add grows the array when
 * it is full, get checks the index against size, and equals and hashCode look only at the first
 * size slots, so spare capacity never counts.
 */
package com.quaderio;

import java.util.Arrays;

/**
 * A growable list of flags, one a slot: the pieces of a monster that are owned, or the war
 * schedule slots that are chosen.
 */
public class MonsterPieces {
    public boolean[] items;
    public int size;

    public MonsterPieces() {
        this(16);
    }

    public MonsterPieces(int capacity) {
        items = new boolean[capacity];
    }

    public void add(boolean value) {
        if (size == items.length) {
            // Doubling keeps adds cheap; the floor of 8 covers a zero capacity, where size * 2
            // would stay 0. For example, a full 16 grows to 32.
            items = Arrays.copyOf(items, Math.max(8, size * 2));
        }
        items[size++] = value;
    }

    public boolean get(int index) {
        // Only the upper bound is checked here; a negative index goes on to the array access
        // itself.
        if (index >= size) {
            throw new IndexOutOfBoundsException("index can't be >= size: " + index + " >= " + size);
        }
        return items[index];
    }

    public boolean isOwned(int index) {
        return get(index);
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof MonsterPieces)) {
            return false;
        }
        final MonsterPieces other = (MonsterPieces) object;
        if (other.size != size) {
            return false;
        }
        for (int i = 0; i < size; i++) {
            if (items[i] != other.items[i]) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 1;
        for (int i = 0; i < size; i++) {
            // Uses the same formula as Arrays.hashCode over the used slots, so lists that are
            // equal hash alike even when their capacities differ.
            hash = 31 * hash + (items[i] ? 1231 : 1237);
        }
        return hash;
    }
}
