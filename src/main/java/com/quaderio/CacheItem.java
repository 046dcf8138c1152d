/*
 * Holds one JSON object with the type and id it is cached under; all three are final, set once in
 * the constructor and returned as they are by the getters.
 */
package com.quaderio;

import org.json.JSONObject;

/**
 * One cached JSON object, stored under its type and id.
 */
public class CacheItem {
    private final String type;
    private final String id;
    private final JSONObject object;

    public CacheItem(String type, String id, JSONObject object) {
        this.type = Preconditions.checkNotNull(type);
        this.id = Preconditions.checkNotNull(id);
        // Unlike type and id, the object goes through no check and is stored as passed, so it may
        // be null.
        this.object = object;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public JSONObject getObject() {
        return object;
    }
}
