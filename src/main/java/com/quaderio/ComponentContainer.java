/*
 * Stores at most one component per Class key in a libgdx IdentityMap, so keys match only by
 * reference to the exact Class object. A component stored under a subclass is therefore not found
 * through a superclass key. put refuses null components, and toString joins the components'
 * strings with no separator.
 */
package com.quaderio;

import com.badlogic.gdx.utils.IdentityMap;

public abstract class ComponentContainer<K> {
    private final IdentityMap<Class<? extends K>, K> components = new IdentityMap<>();

    public final <T extends K> T get(Class<T> type) {
        return (T) components.b(type);
    }

    public final IdentityMap<Class<? extends K>, K> getComponents() {
        return components.b();
    }

    public final <T extends K> boolean has(Class<T> type) {
        return components.a(type);
    }

    public <T extends K> K getOrNull(Class<T> type) {
        return components.c(type);
    }

    public <T extends K> K remove(Class<T> type) {
        return components.remove(type);
    }

    public <T extends K> void put(Class<T> type, K entity) {
        if (entity == null) {
            throw new NullPointerException("Component must not be null");
        }
        components.a(type, entity);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append(" components=[");
        for (K c : components.e()) {
            sb.append(c.toString());
        }
        sb.append("]");
        return sb.toString();
    }
}
