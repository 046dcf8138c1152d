/*
 * Base for engine systems that keep a live list of the entities holding every one of a given set
 * of component classes, plus one array per class of those entities' components. attach binds the
 * system to an EngineContext and subscribes four listeners, for entity and component additions and
 * removals. Each listener updates the lists and then calls a matched or unmatched hook that
 * subclasses override. A system is attached once and disposed once, and it sorts by priority
 * through compareTo.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.assets.AssetBundle;
import com.quaderio.debug.Log;

/** Base system to be used for filtering entities */
public abstract class BaseSystem implements Updatable, Disposable, Comparable {
    protected GameAssetManager assetManager;
    protected boolean ready;
    protected EntityManager entityManager;
    VirtualWorldEngine engine;

    @Override
    public int compareTo(Object e) {
        // Casts the argument, so comparing with anything but a BaseSystem throws
        // ClassCastException.
        return comparePriority((BaseSystem) e);
    }

    /** @return negative if this system has a higher priority than the other */
    public int comparePriority(BaseSystem b) {
        // Subtracts this priority from the other's: with this at 5 and b at 2 the result is -3, so
        // this sorts first; equal priorities give 0.
        return b.priority - this.priority;
    }

    private EngineContext context;
    /**
     * Entities currently matching componentTypes, kept in step by the listeners registered in
     * attach.
     */
    protected final Array<Entity> entities = new Array<>();
    protected final Log log = new Log(getClass().getSimpleName(), true, true, true);
    public final int priority;
    /**
     * Null when built through the priority-only constructors; then matches always returns false
     * and no per-type component arrays exist.
     */
    private final Class<? extends Component<?>>[] componentTypes;

    /**
     * System that maintains a set of entities that match a set of particular component classes that must be present.
     * @param priority update priority. Higher numbers sort first.
     * @param componentTypes types of components an entity must have to be maintained by this system
     */
    public BaseSystem(int priority, Class[] componentTypes) {
        this.priority = priority;
        this.componentTypes = componentTypes;
        // The map must exist before initComponentLists, which fills it with one empty array per
        // component type.
        componentsByType = new ObjectMap<>();
        initComponentLists();
    }

    /** creates a base system with a default priority of 0 */
    public BaseSystem() {
        this(0);
    }

    public BaseSystem(int priority) {
        this(priority, (Class[]) null);
    }

    public BaseSystem(int priority, Class<?> singleComponentType) {
        this(priority, new Class[] { singleComponentType });
    }

    @Override
    public void dispose() {
        // A second dispose throws. The system must also have been attached, since the context's
        // event bus is used here.
        if (disposed) {
            throw new IllegalStateException();
        }
        context.getEventBus().unregister(this);
        App.getEventBus().unregister(this);
        disposed = true;
    }

    public <T extends Component<T>> Array<T> getComponentArray(Class<T> clazz) {
        // Only classes given at construction get an array, filled by the listeners; any other
        // class ends in IllegalArgumentException.
        @SuppressWarnings("unchecked")
        Array<T> typedArray = (Array<T>) componentsByType.b(clazz);
        if (typedArray == null) {
            throw new IllegalArgumentException("EntityComponent class is unrecognized");
        }
        return typedArray;
    }
    
    public Array<Entity> getEntitiesWith(Class<? extends Component<?>> componentClass) {
        Array<Entity> entities = new Array<>();
        // Scans every entity of the entity manager, not just the tracked list, and returns a new
        // array on each call.
        for (Entity e : entityManager.getEntityArray()) {
            if (e.has(componentClass)) {
                entities.a(e);
            }
        }

        return entities;
    }

    public VirtualWorldEngine getEngine() {
        return engine;
    }

    private boolean disposed;

    /**
     * <tt>attach</tt> this system.
     * <p/>
     * Attaching this system causes it to subscribe to entity & component events.
     *
     * @param context
     */
    public void attach(EngineContext context) {
        // Attaching twice throws. The listeners are registered before onInit, so an override of
        // onInit can already read getContext.
        if (this.context != null) {
            throw new IllegalStateException("Already initialized");
        }
        this.context = Preconditions.check(context);
        registerEntityAddedListener();
        registerEntityRemovedListener();
        registerComponentAddedListener();
        registerComponentRemovedListener();
        onInit();
        PopupReadiness.register(context.getEventBus(), this);
    }

    public boolean handlesComponentType(Class<? extends Component<?>> componentType) {
        if (componentTypes == null) {
            return false;
        }
        for (Class<? extends Component<?>> clazz : componentTypes) {
            if (clazz == componentType) {
                return true;
            }
        }
        return false;
    }

    public boolean matches(Entity entity) {
        if (componentTypes != null) {
            int componentCount = 0;
            // Counts how many required types the entity has and matches only when all are present.
            // With types {Position, Bounds}, an entity holding only Position counts 1 of 2 and
            // does not match. An empty, non-null array matches every entity, since 0 equals 0.
            for (Class<? extends Component<?>> clazz : componentTypes) {
                if (entity.has(clazz)) {
                    componentCount++;
                }
            }
            return (componentCount == componentTypes.length);
        }
        return false;
    }

    public void onInit() {
    }

    public final boolean isDisposed() {
        return disposed;
    }

    @Override
    public void update(float deltaTime) {
    }

    protected void loadAssets(AssetBundle bundle) {
        return;
    }

    protected void onComponentAdded(Entity entity, Class<? extends Component<?>> componentType, Component<?> component) {
        return;
    }

    protected void onComponentRemoved(Entity entity, Class<? extends Component<?>> componentType, Component<?> component) {
        return;
    }

    protected void onUnmatchedEntityRemoved(Entity entity) {
        return;
    }

    protected void onUnmatchedComponentRemoved(Entity entity, Class<? extends Component<?>> componentType, Component<?> component) {
        return;
    }

    protected void onEntityRemoved(Entity entity) {
        return;
    }

    protected EngineContext getContext() {
        return context;
    }

    protected void onEntityAdded(Entity entity) {
        return;
    }

    protected void onUnmatchedEntityAdded(Entity entity) {
        return;
    }

    protected void onUnmatchedComponentAdded(Entity entity, Class<? extends Component<?>> componentType, Component<?> component) {
        return;
    }

    private final ObjectMap<Class<? extends Component<?>>, Array<Component<?>>> componentsByType;

    private void initComponentLists() {
        if (componentTypes != null) {
            for (Class<? extends Component<?>> componentType : componentTypes) {
                componentsByType.a(componentType, new Array<Component<?>>());
            }
        }
    }

    private void registerComponentAddedListener() {
        // Adding a component can make an entity newly match. Per the guard below, an entity
        // already tracked gets no second entry and no hook.
        context.getEventBus().register(this, EntityManager.ComponentAddedEvent.class, e -> {
            if (matches(e.entity)) {
                // We already know about this entity
                if (entities.a(e.entity, true)) {
                    return;
                }
                entities.a(e.entity);
                // Every tracked type's component is stored, not only the one just added, so each
                // per-type array gains one entry per tracked entity.
                for (Class<? extends Component<?>> componentType : componentTypes) {
                    componentsByType.b(componentType).a(e.entity.get(componentType));
                }
                onComponentAdded(e.entity, e.componentType, e.component);
            }
            else {
                onUnmatchedComponentAdded(e.entity, e.componentType, e.component);
            }
        });
    }

    private void registerComponentRemovedListener() {
        context.getEventBus().register(this, EntityManager.ComponentRemovedEvent.class, e -> {
            // Tests the removed type rather than matches, because after removal the entity no
            // longer holds every type. A tracked type removed from an entity that was not tracked
            // does nothing, and an untracked type goes to the unmatched hook.
            if (handlesComponentType(e.componentType)) {
                // We inserted it for this entity earlier
                if (entities.a(e.entity, true)) {
                    entities.c(e.entity, true);
                    for (Class<? extends Component<?>> componentType : componentTypes) {
                        // The removed type's entry is taken from the event, since the entity no
                        // longer holds that component.
                        componentsByType.b(componentType).c(componentType == e.componentType ? e.component : e.entity.get(componentType), true);
                    }
                    onComponentRemoved(e.entity, e.componentType, e.component);
                }
            }
            else {
                onUnmatchedComponentRemoved(e.entity, e.componentType, e.component);
            }
        });
    }

    private void registerEntityAddedListener() {
        context.getEventBus().register(this, EntityManager.EntityAddedEvent.class, e -> {
            if (matches(e.entity)) {
                // We already know about this entity
                if (entities.a(e.entity, true)) {
                    // An add event for an entity this system already tracks is treated as an error
                    // rather than ignored.
                    throw new RuntimeException("Entity added, but it is already known by this system; id=" + e.entity.id);
                }

                entities.a(e.entity);
                for (Class<? extends Component<?>> componentType : componentTypes) {
                    componentsByType.b(componentType).a(e.entity.get(componentType));
                }
                onEntityAdded(e.entity);
            }
            else {
                onUnmatchedEntityAdded(e.entity);
            }
        });
    }

    private void registerEntityRemovedListener() {
        context.getEventBus().register(this, EntityManager.EntityRemovedEvent.class, e -> {
            // Matching is tested on the entity as it is at removal, so its components can still be
            // fetched to clear each per-type array.
            if (matches(e.entity)) {
                entities.c(e.entity, true);
                for (Class<? extends Component<?>> componentType : componentTypes) {
                    componentsByType.b(componentType).c(e.entity.get(componentType), true);
                }
                onEntityRemoved(e.entity);
            }
            else {
                onUnmatchedEntityRemoved(e.entity);
            }
        });
    }
}
