package com.quaderio;

/**
 * A {@link BaseSystem} of the virtual world with simpler hooks: onAdded and onRemoved for the
 * entities it tracks, onDestroyed for every removed entity, and initialize, registerListeners and
 * subscribeEvents run once the system is attached.
 */
public abstract class EngineSystem extends BaseSystem {
    /** The engine's entity manager, under the names the systems use for it. */
    protected EntityManager locator;
    protected EntityManager world;
    protected EntityManager engine;

    public EngineSystem() {
        super();
    }

    public EngineSystem(int priority) {
        super(priority);
    }

    public EngineSystem(int priority, Class<?>... componentTypes) {
        super(priority, componentTypes);
    }

    @Override
    public void onInit() {
        locator = entityManager;
        world = entityManager;
        engine = entityManager;
        initialize();
        registerListeners();
        subscribeEvents();
    }

    public void initialize() {
    }

    public void registerListeners() {
    }

    public void subscribeEvents() {
    }

    protected TouchInputSystem getInput() {
        return getEngine().getSystem(TouchInputSystem.class);
    }

    @Override
    protected void onEntityAdded(Entity entity) {
        onAdded(entity);
    }

    @Override
    protected void onEntityRemoved(Entity entity) {
        onRemoved(entity);
        onDestroyed(entity);
    }

    @Override
    protected void onUnmatchedEntityRemoved(Entity entity) {
        onDestroyed(entity);
    }

    protected void onAdded(Entity entity) {
    }

    protected void onRemoved(Entity entity) {
    }

    protected void onDestroyed(Entity entity) {
    }
}
