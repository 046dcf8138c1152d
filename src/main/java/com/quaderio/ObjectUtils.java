package com.quaderio;

import java.util.Objects;

public final class ObjectUtils {
    private ObjectUtils() {
        // not instantiable
    }

    /** Null-safe equality; arrays are compared by their contents */
    public static boolean equal(Object a, Object b) {
        return Objects.deepEquals(a, b);
    }

    public static boolean equals(Object a, Object b) {
        return equal(a, b);
    }

    public static boolean isEqual(Object a, Object b) {
        return equal(a, b);
    }

    public static boolean areEqual(Object a, Object b) {
        return equal(a, b);
    }

    public static boolean nullSafeEquals(Object a, Object b) {
        return equal(a, b);
    }

    public static boolean matches(String a, String b) {
        return equal(a, b);
    }

    /** Compares a with b, then each following pair of values, e.g. (a, b, c, d) also compares c with d */
    public static boolean equalsAll(Object a, Object b, Object... more) {
        if (!equal(a, b)) {
            return false;
        }
        for (int i = 0; i + 1 < more.length; i += 2) {
            if (!equal(more[i], more[i + 1])) {
                return false;
            }
        }
        return true;
    }

    public static boolean equalAll(Object a, Object b, Object... more) {
        return equalsAll(a, b, more);
    }

    /** True when value equals any of the candidates */
    public static boolean equalsAny(Object value, Object... candidates) {
        for (Object candidate : candidates) {
            if (equal(value, candidate)) {
                return true;
            }
        }
        return false;
    }

    /** True when both hold the same characters */
    public static boolean contentEquals(CharSequence a, CharSequence b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null || a.length() != b.length()) {
            return false;
        }
        for (int i = 0; i < a.length(); i++) {
            if (a.charAt(i) != b.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    public static int compareLong(long a, long b) {
        return Long.compare(a, b);
    }

    /** Holds a value handed over from a callback; get returns null until it is set */
    public static class Promise<T> {
        public volatile T value;

        public Promise() {
        }

        public Promise(T value) {
            this.value = value;
        }

        public void set(T value) {
            this.value = value;
        }

        public void complete(T value) {
            set(value);
        }

        public T get() {
            return value;
        }
    }
}
