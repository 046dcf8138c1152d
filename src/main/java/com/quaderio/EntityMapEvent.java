/*
 * Event pairing an entity with a data map and a loaded flag. The constructor rejects a null entity
 * or map with NullPointerException, so listeners can use both without null checks.
 */
package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;

/**
 * Event carrying a map of data for a specific entity.
 */
public class EntityMapEvent extends Event {
    public final Entity entity;
    public final ObjectMap<String, Object> data;

    public final boolean loaded;

    public EntityMapEvent(Entity entity, boolean loaded, ObjectMap<String, Object> data) {
        if (entity == null || data == null) {
            throw new NullPointerException("Entity and map must not be null");
        }
        this.entity = entity;
        this.loaded = loaded;
        this.data = data;
    }
}
