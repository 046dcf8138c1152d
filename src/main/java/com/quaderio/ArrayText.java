package com.quaderio;

import java.util.Arrays;

/**
 * Text forms of arrays for logs and error reports.
 */
public final class ArrayText {
    private ArrayText() {
    }

    /** Lists the items in brackets, "null" for a null array. */
    public static String describe(Object[] items) {
        return Arrays.toString(items);
    }
}
