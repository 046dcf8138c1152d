package com.quaderio;

@Deprecated
public class ArrayJoiner {
    /**
     * Joins an array of objects, separated by commas.
     * @param objects The array to join
     * @return The objects as a string.
     */
    public static String join(final Object[] objects) {
        // Returns the text "null" for a null array; an empty array gives an empty string.
        if (objects == null) {
            return "null";
        }
        final StringBuilder sb = new StringBuilder();
        int size = objects.length;
        int lastIndex = size - 1;
        for (int i = 0; i < size; i++) {
            sb.append(objects[i]);
            // No separator is written after the last element, e.g. [a, b] gives "a,b".
            if (i < lastIndex) {
                sb.append(",");
            }
        }
        return sb.toString();
    }
}
