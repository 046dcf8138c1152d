/*
 * Holds an entity's components keyed by class, on top of ComponentContainer. put and remove keep
 * typed shortcut fields such as position and view in step. They dispose and detach replaced or
 * removed components and report each change to the registered EntityListeners. The EntityManager
 * becomes one of those listeners through setEntityManager. copy rebuilds the entity so that each
 * component is added only after the components it requires.
 */
package com.quaderio;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IdentityMap;
import com.quaderio.vw.general.Bounds;
import com.quaderio.vw.general.Position;
import com.quaderio.vw.scripts.Scripts;

/**
 * An entity is a composite of components.
 */
public class Entity extends ComponentContainer<Component<?>> implements Copyable, Disposable {
    @Override
    public void dispose() {
        // Each component is disposed and detached; listeners are not told of this.
        for (Component<?> component : getComponents().e()) {
            component.dispose();
            component.setEntity(null);
        }
    }

    public transient Position position;
    public transient ScaleComponent scale;
    public transient Scripts scripts;
    public transient AnimationState animationState;
    public transient AnimationState animation;
    public transient Bounds bounds;
    /**
     * updateCached sets view, views and viewComponents to the same instance, and animationState
     * and animation likewise.
     */
    public transient ViewComponentSet view;
    public transient ViewComponentSet views;
    public transient ViewComponentSet viewComponents;

    /**
     * Receives the entity's component additions and removals.
     */
    public interface EntityListener {
        void fireComponentAdded(Entity entity, Class<? extends Component<?>> componentType, Component<?> component);

        void fireComponentRemoved(Entity entity, Class<? extends Component<?>> componentType, Component<?> component);
    }

    @SuppressWarnings("unused")
    private Entity() {
        // Leaves id and name null, unlike the public constructor, which rejects a null id.
        this.id = null;
        this.name = null;
    }

    private transient EngineContext engineContext;
    private transient Color color;
    private transient EntityManager entityManager;

    void setEngineContext(EngineContext context) {
        this.engineContext = context;
    }

    public EngineContext getEngineContext() {
        return engineContext;
    }

    /** The context of the world the entity is in, or null while it is in none. */
    public EngineContext getWorld() {
        return getEngineContext();
    }

    /** Set by the manager once the entity is added; its listener then reports component changes. */
    void setEntityManager(EntityManager manager) {
        this.entityManager = manager;
        // Registers the manager as a listener so that later puts and removes reach it. unregister
        // reverses this and clears the field only when it still points to the same manager.
        addListener(manager);
    }

    void unregister(EntityManager manager) {
        removeListener(manager);
        if (entityManager == manager) {
            entityManager = null;
        }
    }

    public EntityManager getEntityManager() {
        return entityManager;
    }

    /**
     * Creates an entity with the specified id.
     * @param id the entity id
     * @throws NullPointerException if {@code id} is null
     */
    public Entity(String id) {
        if (id == null) {
            throw new NullPointerException("id must not be null");
        }
        this.id = id;
        this.name = id;
    }

    public final String id;
    /** The id, under the name the map loader and renderers read. */
    public final String name;

    public Color getColor() {
        if (color == null) {
            // Computed once from the id's hash code and then cached, so it stays stable for the
            // entity.
            color = Color.a(Color.WHITE, id.hashCode());
        }
        return color;
    }

    private transient final Array<EntityListener> listeners = new Array<>();

    public void addListener(EntityListener listener) {
        listeners.a(listener);
    }

    public <T extends Component<?>> Component<?> remove(Class<T> componentType) {
        Component<?> oldComponent = (Component<?>) super.remove(componentType);
        // The shortcut field is cleared even when no component of this type was present.
        updateCached(componentType, null);
        if (oldComponent != null) {
            // The component is disposed and detached before listeners are told, so they receive a
            // component that no longer has an entity.
            oldComponent.dispose();
            oldComponent.setEntity(null);
            for (EntityListener listener : listeners) {
                listener.fireComponentRemoved(this, componentType, oldComponent);
            }
        }
        return oldComponent;
    }

    public void removeListener(EntityListener listener) {
        listeners.c(listener, true);
    }

    @SuppressWarnings("unchecked")
    public <T> T getComponent(Class<T> componentType) {
        return (T) get((Class) componentType);
    }

    public boolean hasComponent(Class<?> componentType) {
        return has((Class) componentType);
    }

    /** {@link #put} under the names that the factories use. */
    public void add(Class<?> componentType, Object component) {
        put((Class) componentType, (Component<?>) component);
    }

    public void addComponent(Class<?> componentType, Object component) {
        add(componentType, component);
    }

    /**
     * Inserts the component for the class type.
     * @param clazz the component class type
     * @param c the component to add
     */
    public <T extends Component<?>> void put(Class<T> clazz, Component<?> c) {
        // Every required component must already be present. Putting a component that requires
        // Position on an entity without one throws RuntimeException and changes nothing.
        Class<?>[] deps = c.getRequiredComponents();
        if (deps != null) {
            for (Class<?> dep : deps) {
                if (!has((Class) dep)) {
                    throw new RuntimeException(dep + " is required by " + c + " inside " + this);
                }
            }
        }
        Component<?> oldComponent = get(clazz);
        // Putting the stored instance again returns before any dispose or event.
        if (oldComponent == c) {
            // The same component is already stored
            return;
        }
        // A replaced component is disposed, detached and announced as removed before the new one
        // is announced as added.
        if (oldComponent != null) {
            oldComponent.dispose();
            oldComponent.setEntity(null);
            for (EntityListener listener : listeners) {
                listener.fireComponentRemoved(this, clazz, oldComponent);
            }
        }

        super.put(clazz, c);
        updateCached(clazz, c);
        c.setEntity(this);
        put(clazz, c);
        for (EntityListener listener : listeners) {
            listener.fireComponentAdded(this, clazz, c);
        }
    }

    @Override
    public ComponentContainer<Component<?>> copy() {
        Entity ret = new Entity(id);
        List<Class> pending = new ArrayList<>();
        for (IdentityMap.b entry : getComponents().d()) {
            pending.add((Class) entry.a);
        }
        // Components are copied once their required components are on the copy.
        while (!pending.isEmpty()) {
            // Each pass copies what it can. With C requiring B and B requiring A, pending [C, B,
            // A] copies A in the first pass, B in the second and C in the third.
            boolean progress = false;
            for (Iterator<Class> it = pending.iterator(); it.hasNext();) {
                Class type = it.next();
                Component<?> component = (Component<?>) get(type);
                if (hasRequired(ret, component)) {
                    ret.put(type, (Component) ((Component) component).copy());
                    it.remove();
                    progress = true;
                }
            }
            // With no progress, for example when A and B require each other, the first pending
            // type is forced through put, which then throws.
            if (!progress) {
                // A dependency that is missing altogether is reported by put.
                Class type = pending.remove(0);
                ret.put(type, (Component) get(type).copy());
            }
        }
        // The copy is a new Entity, so it has no listeners, entity manager or engine context of
        // its own.
        return ret;
    }

    private static boolean hasRequired(Entity entity, Component<?> c) {
        Class<?>[] deps = c.getRequiredComponents();
        if (deps != null) {
            for (Class<?> dep : deps) {
                if (!entity.has((Class) dep)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public String toString() {
        return "<Entity id=" + id + ">";
    }

    /**
     * Only six component classes have shortcut fields; other types pass through without effect.
     */
    private void updateCached(Class<?> componentType, Component<?> c) {
        if (componentType == ViewComponentSet.class) {
            view = (ViewComponentSet) c;
            views = view;
            viewComponents = view;
        }
        else if (componentType == Position.class) {
            position = (Position) c;
        }
        else if (componentType == Scripts.class) {
            scripts = (Scripts) c;
        }
        else if (componentType == AnimationState.class) {
            animationState = (AnimationState) c;
            animation = animationState;
        }
        else if (componentType == ScaleComponent.class) {
            scale = (ScaleComponent) c;
        }
        else if (componentType == Bounds.class) {
            bounds = (Bounds) c;
        }
    }
}
