package com.quaderio;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;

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
    public static void a(Object current) {
        if (current != null) {
            throw new IllegalStateException("already set: " + current);
        }
    }

    /** True when the two differ; two nulls are equal. */
    public static boolean a(Object first, Object second) {
        return !isEqual(first, second);
    }

    public static boolean isEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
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
     * A new object of the same class whose fields hold the source's values, so setting a field on
     * the copy leaves the source as it was. The class needs a constructor without arguments.
     */
    @SuppressWarnings("unchecked")
    public static <T> T copy(T source) {
        final Class<?> type = checkNotNull(source).getClass();
        if (type.isArray()) {
            final int length = java.lang.reflect.Array.getLength(source);
            final Object copy = java.lang.reflect.Array.newInstance(type.getComponentType(), length);
            System.arraycopy(source, 0, copy, 0, length);
            return (T) copy;
        }
        try {
            final Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            final Object copy = constructor.newInstance();
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers())) {
                        continue;
                    }
                    field.setAccessible(true);
                    field.set(copy, field.get(source));
                }
            }
            return (T) copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot copy " + type.getName(), e);
        }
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
