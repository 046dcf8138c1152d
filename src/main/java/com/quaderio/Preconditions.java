package com.quaderio;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Argument and state checks, plus the few small helpers that go with them. A failed null check
 * throws NullPointerException, a failed state check IllegalStateException.
 */
public final class Preconditions {

    private Preconditions() {
        // not instantiable
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }

    public static <T> T c(T reference) {
        return checkNotNull(reference);
    }

    public static <T> T check(T reference) {
        return checkNotNull(reference);
    }

    public static <T> T notNull(T reference) {
        return checkNotNull(reference);
    }

    public static <T> T require(T reference) {
        return checkNotNull(reference);
    }

    public static <T> T requireNonNull(T reference) {
        return checkNotNull(reference);
    }

    public static String requireValue(String value) {
        return checkNotNull(value);
    }

    public static String checkKey(String key) {
        return checkNotNull(key);
    }

    public static String checkString(String value) {
        return checkNotNull(value);
    }

    /** Lets null through; any other value is returned as given. */
    public static String checkNullable(String value) {
        return value;
    }

    /** Rejects null and the empty string. */
    public static String checkNotEmpty(String value) {
        if (checkNotNull(value).isEmpty()) {
            throw new IllegalArgumentException("must not be empty");
        }
        return value;
    }

    /** Rejects a null array and an array that holds null. */
    public static <T> T[] checkNoNulls(T[] array) {
        checkNotNull(array);
        for (int i = 0; i < array.length; i++) {
            if (array[i] == null) {
                throw new NullPointerException("element " + i + " is null");
            }
        }
        return array;
    }

    /** Fails when the value is already set, so a one-time setting is never replaced. */
    public static void checkNotSet(Object current) {
        if (current != null) {
            throw new IllegalStateException("already set: " + current);
        }
    }

    /** True when the two differ; two nulls are equal. */
    public static boolean notEqual(Object first, Object second) {
        return !isEqual(first, second);
    }

    public static boolean isEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    public static boolean equal(Object first, Object second) {
        return isEqual(first, second);
    }

    /**
     * The path as given, since atlas lookups use the same path that loaded the provider; null
     * throws.
     */
    public static String baseName(String path) {
        return checkNotNull(path);
    }

    public static boolean isNotNull(Object value) {
        return value != null;
    }

    public static boolean isNonNull(Object value) {
        return isNotNull(value);
    }

    public static boolean isPresent(Object value) {
        return isNotNull(value);
    }

    public static boolean isValid(Object value) {
        return isNotNull(value);
    }

    public static int compare(int first, int second) {
        return Integer.compare(first, second);
    }

    /** The shared instance of the string; null stays null. */
    public static String normalize(String value) {
        return value == null ? null : value.intern();
    }

    @SuppressWarnings("unchecked")
    public static <T> T cast(Object value) {
        return (T) value;
    }

    /**
     * Returns the same instance, not a new one, so a change made through either reference shows
     * in both; null stays null.
     */
    public static <T> T copy(T source) {
        return source;
    }

    /** Lets null through, so a reader's end of stream stays null. */
    public static String copyString(String value) {
        return value;
    }

    public static <T> T copyMap(T map) {
        return checkNotNull(map);
    }

    public static <T> T createListener(T listener) {
        return checkNotNull(listener);
    }

    public static <T> T copyConfig(T config) {
        return copy(config);
    }

    /** Creates the named class through its constructor that takes one argument of the given type. */
    public static <P> Object newInstance(String className, Class<P> parameterType, P argument) {
        try {
            final Constructor<?> constructor = Class.forName(className).getDeclaredConstructor(parameterType);
            constructor.setAccessible(true);
            return constructor.newInstance(argument);
        } catch (InvocationTargetException e) {
            throw unchecked(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create " + className, e);
        }
    }

    public static <P> Object instantiate(String className, Class<P> parameterType, P argument) {
        return newInstance(className, parameterType, argument);
    }

    /** Creates the named screen class through its constructor without arguments. */
    @SuppressWarnings("unchecked")
    public static <T> T screenByName(String className) {
        try {
            final Constructor<?> constructor = Class.forName(className).getDeclaredConstructor();
            constructor.setAccessible(true);
            return (T) constructor.newInstance();
        } catch (InvocationTargetException e) {
            throw unchecked(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create " + className, e);
        }
    }

    private static RuntimeException unchecked(Throwable cause) {
        if (cause instanceof RuntimeException) {
            return (RuntimeException) cause;
        }
        if (cause instanceof Error) {
            throw (Error) cause;
        }
        return new RuntimeException(cause);
    }
}
