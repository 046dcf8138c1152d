/*
 * Immutable bus event holding two entity references; either may be null.
 */
package com.quaderio;

/**
 * Event carrying two entities
 */
public class EntityPair extends Event {
    public final Entity first;
    public final Entity second;

    public EntityPair(Entity first, Entity second) {
        this.first = first;
        this.second = second;
    }
}
