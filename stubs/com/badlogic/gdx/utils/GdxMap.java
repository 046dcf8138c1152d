// Stand-in for the libGDX engine fork: the map view that the game reads JSON data and settings through.
package com.badlogic.gdx.utils;

import java.util.function.BiConsumer;

@SuppressWarnings("unchecked")
public interface GdxMap<K, V> {
    /** Returns the value for the key, or null. */
    V b(Object key);

    /** Whether the key is in the map. */
    boolean a(Object key);

    /** Puts the value, returning the old one. */
    V a(K key, V value);

    /** Removes the key, returning its value. */
    V j(Object key);

    /** Removes all entries. */
    void a();

    ObjectMap.c<K> g();

    ObjectMap.Values<V> e();

    ObjectMap.Entries<K, V> d();

    /** Returns a copy of this map. */
    GdxMap<K, V> b();

    void a(BiConsumer<? super K, ? super V> action);

    default V get(Object key) {
        return b(key);
    }

    default boolean has(Object key) {
        return a(key);
    }

    /** Returns the value for the key cast to the type. */
    default <T> T a(Class<T> type, String key) {
        return (T) b(key);
    }

    default boolean c(Object key) {
        Object value = b(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0;
        }
        return value != null && Boolean.parseBoolean(value.toString());
    }

    default boolean getBoolean(Object key) {
        return c(key);
    }

    default float d(Object key) {
        Number number = getNumber(key);
        return number == null ? 0 : number.floatValue();
    }

    default int e(Object key) {
        Number number = getNumber(key);
        return number == null ? 0 : number.intValue();
    }

    default float getFloat(Object key) {
        return d(key);
    }

    default int getInt(Object key) {
        return e(key);
    }

    default long f(Object key) {
        Number number = getNumber(key);
        return number == null ? 0 : number.longValue();
    }

    default Number getNumber(Object key) {
        Object value = b(key);
        if (value == null || value instanceof Number) {
            return (Number) value;
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        String text = value.toString().trim();
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return Float.parseFloat(text);
        }
    }

    /** Returns the map under the key. */
    default <A, B> ObjectMap<A, B> g(Object key) {
        return (ObjectMap<A, B>) b(key);
    }

    default <A, B> ObjectMap<A, B> getMap(Object key) {
        return g(key);
    }

    default <A, B> ObjectMap<A, B> o(Object key) {
        return g(key);
    }

    /** Returns the array of maps under the key; a java array is copied into one. */
    default <T extends GdxMap> Array<T> h(Object key) {
        return getArray(key);
    }

    default <T> Array<T> getArray(Object key) {
        Object value = b(key);
        if (value != null && value.getClass().isArray()) {
            Array<T> array = new Array<T>();
            for (int i = 0, n = java.lang.reflect.Array.getLength(value); i < n; i++) {
                array.a((T) java.lang.reflect.Array.get(value, i));
            }
            return array;
        }
        return (Array<T>) value;
    }

    default <T extends ObjectMap> Array<T> n(Object key) {
        return getArray(key);
    }

    default <T> Array<T> getMapList(Object key) {
        return getArray(key);
    }

    /** Returns the array under the key with each value as a string. */
    default Array<String> p(Object key) {
        Array<Object> values = getArray(key);
        if (values == null) {
            return null;
        }
        Array<String> strings = new Array<String>(values.size);
        for (Object value : values) {
            strings.a(value == null ? null : value.toString());
        }
        return strings;
    }

    /** Returns the array of numbers under the key as ints. */
    default IntArray m(Object key) {
        Array<Object> values = getArray(key);
        if (values == null) {
            return null;
        }
        IntArray ints = new IntArray(values.size);
        for (Object value : values) {
            ints.a(value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString()));
        }
        return ints;
    }

    /** Returns the value as a string; whole numbers are written without a fraction. */
    default String i(Object key) {
        Object value = b(key);
        if ((value instanceof Float || value instanceof Double) && ((Number) value).doubleValue() == Math.rint(((Number) value).doubleValue())
                && !Double.isInfinite(((Number) value).doubleValue())) {
            return String.valueOf(((Number) value).longValue());
        }
        return value == null ? null : value.toString();
    }

    default String getString(Object key) {
        return i(key);
    }

    default <T> T k(Object key) {
        return (T) b(key);
    }

    default <T> T getObject(Object key) {
        return (T) b(key);
    }
}
