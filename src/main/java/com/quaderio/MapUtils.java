package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

/** Helpers that read the values of an {@link ObjectMap}. */
@SuppressWarnings("unchecked")
public final class MapUtils {
    private MapUtils() {
    }

    public static <V> Array<V> values(ObjectMap<?, V> map) {
        return map.values().toArray();
    }

    /** Fills the given array when it is long enough, else a new one of its type. */
    public static <V> V[] values(ObjectMap<?, ? extends V> map, V[] type) {
        final Array<? extends V> values = map.values().toArray();
        final V[] out = values.size <= type.length ? type
                : (V[]) java.lang.reflect.Array.newInstance(type.getClass().getComponentType(), values.size);
        for (int i = 0; i < values.size; i++) {
            out[i] = values.get(i);
        }
        return out;
    }

    /** Follows the keys through nested maps; null when a step is missing. */
    public static Object getPath(ObjectMap<?, ?> map, Object... keys) {
        Object value = map;
        for (Object key : keys) {
            if (!(value instanceof ObjectMap)) {
                return null;
            }
            value = ((ObjectMap<Object, ?>) value).b(key);
        }
        return value;
    }
}
