package com.quaderio;

import com.badlogic.gdx.utils.Array;

import java.util.List;

/**
 * Conversions between java collections and engine arrays.
 */
public final class GdxArrays {
    private GdxArrays() {
    }

    /** An array holding the list's elements in order; an empty array for a null list */
    public static <T> Array<T> fromList(List<T> list) {
        final Array<T> array = new Array<>();
        if (list != null) {
            array.a(list);
        }
        return array;
    }
}
