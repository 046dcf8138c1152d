package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.debug.Log;

/**
 * A storage mechanism that stores values under a string key.
 */
public abstract class Storage<T> {
    public static Log log = new Log("Storage", false, true, true);

    private final ObjectMap<String, T> entries;

    public Storage() {
        this.entries = new ObjectMap<>();
    }

    /**
     * Creation and conversion happen under the cache lock, so two threads never load the same key
     * twice.
     */
    public ObjectMap<String, Object> getMap(String key) {
        synchronized (entries) {
            T map = entries.b(key);
            if (map == null) {
                entries.a(key, map = load(key));
            }

            return toMap(map);
        }
    }

    /**
     * Locks only the target map, not the cache, and does nothing for a key that getMap has not
     * loaded yet.
     */
    public void readInto(String key, ObjectMap<String, Object> toFill) {
        synchronized (toFill) {
            T map = entries.b(key);
            if (map != null) {
                write(toFill, map);
            }
        }
    }

    /**
     * Converts a contained value into a map. The returned map may be the actual map that is stored in the Storage, or may be some other sort of map.
     */
    public abstract ObjectMap<String, Object> toMap(T map);

    public abstract void write(ObjectMap<String, Object> toFill, T contained);

    public abstract T load(String key);
}
