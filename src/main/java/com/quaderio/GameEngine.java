/*
 * Runs one world as a set of named system groups that share a single EntityManager, the app event
 * bus and the UI batch. createSystem wires each new group to these. update stores the frame delta
 * and updates every group in creation order, and render does the same inside one batch begin and
 * end. createQueue hands out one asset queue provider per category and remembers each listener.
 * dispose tears everything down once and tells those listeners their queue is finished.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;
import com.quaderio.assetmanager.AssetQueue;
import com.quaderio.debug.Log;
import com.quaderio.settings.PlaceManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Owns the named groups of systems of a world and drives their update and render passes.
 */
public class GameEngine implements Renderable, EngineContext {

    /** Event posted while the engine is being disposed. */
    public class DisposeEvent extends Event {
    }

    /** When true, engine has been disposed */
    private boolean disposed;

    /** The {@code App} instance */
    private final App app;

    /** Screen we're rendering into, may be null */
    private BaseScreen screen;

    /** Elapsed time in seconds, period since last frame */
    private float deltaTime;

    /** An EntityManager for handling entity components */
    private final EntityManager entityManager;

    private final EventBus eventBus;

    /**
     * Listeners of queues made through createQueue, each mapped to the provider it came from; both
     * collections are guarded by locking listeners.
     */
    private final Set<AssetQueueProvider.QueueListener> listeners = new HashSet<>();

    private final Map<AssetQueue.AssetQueueCategory, AssetQueueProvider> providers = new HashMap<>();

    private final Map<AssetQueueProvider.QueueListener, AssetQueueProvider> listenerProviders = new HashMap<>();

    private final Log log = new Log("Engine[" + hashCode() + "]", true, true, true);

    /**
     * Both collections hold the same groups: the map serves lookup by name, and the array serves
     * the update and render loops.
     */
    private final OrderedMap<String, VirtualWorldEngine> systemsByName = new OrderedMap<>();
    private final Array<VirtualWorldEngine> systems = new Array<>();

    /**
     * Create an instance of an engine
     * @param app app created for game
     */
    public GameEngine(App app) {
        this.app = Preconditions.check(app);
        log.verbose("Creating engine");
        batch = Preconditions.check(app.getUiContext());
        eventBus = App.getEventBus();
        entityManager = new EntityManager(this);
        services = new ObjectMap<>();
        log.verbose("Created engine");
    }

    /**
     * Registers the PlaceManager and ChannelManager on App; EngineSetup later reads the room and
     * session key from that PlaceManager.
     */
    public static void registerServices(App app) {
        App.putManager(PlaceManager.class, new PlaceManager());
        App.putManager(ChannelManager.class, new ChannelManager());
    }

    public VirtualWorldEngine createSystem(String name) {
        // Group names are unique; creating one twice throws RuntimeException.
        if (systemsByName.a(name)) {
            throw new RuntimeException("SuperSystem already exists with id " + name);
        }
        VirtualWorldEngine system = new VirtualWorldEngine();
        systemsByName.a(name, system);
        systems.a(system);
        system.setEntityManager(entityManager);
        system.setEngineContext(this);
        system.setEventBus(eventBus);
        system.setRenderContext(batch);
        log.verboseFormat("setEventBus on %s", name);
        return system;
    }

    @Override
    public void dispose() {
        if (disposed) {
            return;
        }
        log.verbose("Destroying engine");
        // The flag is set before teardown, so a second dispose, or a render during or after
        // teardown, returns at once.
        disposed = true;
        entityManager.dispose();

        App.getEventBus().unregister(this);
        // DisposeEvent goes out after the engine has unregistered itself from the app bus and
        // before the groups are disposed.
        App.getEventBus().post(new DisposeEvent());

        for (VirtualWorldEngine system : systemsByName.j()) {
            system.dispose();
        }
        systemsByName.a();
        systems.a();

        services = null;
        batch = null;
        if (screen != null) {
            log.verboseFormat("Screen %s disposed=%b", screen, screen.isDisposed());
        }
        else {
            log.verbose("Screen is null");
        }
        // The screen is closed through the stage manager with an InstantEvent, and only when it is
        // not already disposed.
        if (screen != null && !screen.isDisposed()) {
            App.getEventBus().unregister(screen);
            App.getStageManager().closeScreen(screen, new InstantEvent()).run();
        }

        // Notify the queue listeners and forget them
        synchronized (listeners) {
            for (AssetQueueProvider.QueueListener listener : listeners) {
                // Each listener gets the provider it was registered through, and then both
                // collections are emptied so that none is told twice.
                listener.onQueueFinished(listenerProviders.get(listener));
            }
            listeners.clear();
            listenerProviders.clear();
        }
        Log.logVerboseObject("Destroyed engine");
    }

    public VirtualWorldEngine getSystem(String name) {
        return systemsByName.b(name);
    }

    @Override
    public AssetQueueProvider createQueue(final AssetQueue.AssetQueueCategory category) {
        synchronized (providers) {
            // Providers are created lazily and reused, one per category. A queue made through a
            // provider records its listener so that dispose can notify it.
            AssetQueueProvider provider = providers.get(category);
            if (provider == null) {
                provider = new AssetQueueProvider() {
                    private final AssetQueueProvider self = this;

                    @Override
                    public AssetQueue createQueue(AssetQueueProvider.QueueListener listener) {
                        synchronized (GameEngine.this.listeners) {
                            // Because listeners is a set, a listener registered twice is kept
                            // once, and its map entry holds the latest provider.
                            GameEngine.this.listeners.add(listener);
                            GameEngine.this.listenerProviders.put(listener, self);
                            return new AssetQueue(category, GameEngine.this);
                        }
                    }
                };
                providers.put(category, provider);
            }
            return provider;
        }
    }

    @Override
    public float getDeltaTime() {
        return deltaTime;
    }

    @Override
    public EventBus getEventBus() {
        return App.getEventBus();
    }

    public EntityManager getEntityManager() {
        return entityManager;
    }

    @Override
    public BaseScreen getScreen() {
        return screen;
    }

    public void setScreen(BaseScreen screen) {
        this.screen = screen;
    }

    /**
     * Render our systems
     */
    @Override
    public void render() {
        if (disposed) {
            log.warningFormat("Engine is rendering while disposed, screen=%s", screen);
            return;
        }
        // All groups render between a single begin and end of the shared batch.
        batch.begin();
        renderSystems();
        batch.end();
    }

    public void setSystemsEnabled(boolean on) {
        for (VirtualWorldEngine system : systems) {
            system.setEnabled(on);
        }
    }

    @Override
    public void shutdown() {
        dispose();
    }

    /**
     * Update our systems
     *
     * @param deltaTime
     *            elapsed time
     */
    @Override
    public void update(float deltaTime) {
        this.deltaTime = deltaTime;
        // deltaTime is stored first, so groups reading getDeltaTime during this update see the
        // current frame's value.
        for (VirtualWorldEngine system : systems) {
            system.update(deltaTime);
        }
    }

    /*
     * Render all the systems
     */
    private void renderSystems() {
        for (VirtualWorldEngine system : systems) {
            system.render();
        }
    }

    private Batch batch;
    private ObjectMap<Class<?>, Object> services;

}
