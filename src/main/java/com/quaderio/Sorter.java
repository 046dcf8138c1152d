package com.quaderio;

import com.badlogic.gdx.utils.Array;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Sorts arrays in place with a stable sort; one shared instance.
 */
public class Sorter {
    private static Sorter instance;

    public static Sorter instance() {
        if (instance == null) {
            instance = new Sorter();
        }
        return instance;
    }

    public <T> void sort(Array<T> array, Comparator<? super T> comparator) {
        Arrays.sort(array.items, 0, array.size, comparator);
    }
}
