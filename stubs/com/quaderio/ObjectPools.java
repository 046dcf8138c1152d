// Stand-in for the libGDX engine fork: pools kept by class (the engine's Pools); each pool makes new objects with the class's public no-arg constructor.
package com.quaderio;

import java.util.HashMap;
import java.util.Map;

public class ObjectPools {
    private static final Map<Class<?>, Pool<?>> pools = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> Pool<T> get(final Class<T> type) {
        Pool<T> pool = (Pool<T>) pools.get(type);
        if (pool == null) {
            pool = new Pool.PoolBuilder<T>(() -> {
                try {
                    return type.getConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException("Unable to create a new instance of " + type.getName(), e);
                }
            });
            pools.put(type, pool);
        }
        return pool;
    }

    public static <T> T obtain(final Class<T> type) {
        return get(type).obtain();
    }

    /** Puts the object back in the pool of its class; an object of a class never obtained is dropped. */
    @SuppressWarnings("unchecked")
    public static void free(final Object object) {
        if (object == null) {
            throw new IllegalArgumentException("object cannot be null.");
        }
        final Pool<Object> pool = (Pool<Object>) pools.get(object.getClass());
        if (pool != null) {
            pool.free(object);
        }
    }
}
