/*
 * Storage kept in memory whose stored value is itself an ObjectMap; load ignores the key and
 * starts each entry as a new empty map.
 */
package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;

public class MapStorage extends Storage<ObjectMap<String, Object>> {
    @Override
    public ObjectMap<String, Object> toMap(ObjectMap<String, Object> o) {
        return copyOf(o);
    }

    @Override
    public void write(ObjectMap<String, Object> map, ObjectMap<String, Object> value) {
        // Passes its first argument as the source and the stored value as the destination.
        copyInto(map, value);
    }

    @Override
    public ObjectMap<String, Object> load(String key) {
        return newMap(key);
    }

    public ObjectMap<String, Object> newMap(@SuppressWarnings({"unused", "SameParameterValue"}) String key) {
        return new ObjectMap<String, Object>();
    }

    public void copyInto(ObjectMap<String, Object> srcMap, ObjectMap<String, Object> dstMap) {
        dstMap.a();
        dstMap.a(srcMap);
    }

    public ObjectMap<String, Object> copyOf(ObjectMap<String, Object> map) {
        return map.f();
    }
}
