package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;

import java.util.HashSet;
import java.util.Set;

/**
 * ServiceContainer handles the intialization and updating of all of the GameControllers used during the play experience.
 *
 */
public class ServiceContainer implements Disposable {
    private final ObjectMap<Class<?>, Object> services;
    private boolean initialized;
    private boolean disposed;

    public ServiceContainer() {
        services = new ObjectMap<>();
    }

    /**
     * Disposes all the services used during a play screen instance.
     * 
     * @throws IllegalStateException
     *             if services are already disposed and dispose is called again.
     * @throws IllegalStateException
     *             if services were not disposed correctly after their announced call to GameController.dispose.
     */
    @Override
    public void dispose() {
        // Dispose may only be called once. A service that is still not disposed after its dispose
        // call is treated as an error.
        if (disposed) {
            throw new IllegalStateException();
        }
        for (final Object value : services.j()) {
            final GameController service = (GameController) value;
            service.dispose();
            // Make sure the service's dispose() is properly implemented
            if (!service.isDisposed()) {
                throw new IllegalStateException();
            }
        }
        disposed = true;
    }

    public <T extends GameController<?>> T getService(final Class<T> t) {
        return (T) services.b(t);
    }

    /**
     * Starts all the registered services.
     */
    public void initialize() {
        if (initialized) {
            throw new IllegalStateException();
        }

        // Copy the services before starting them
        final Set<GameController> set = new HashSet<>();
        for (final Object c : services.j()) {
            set.add((GameController) c);
        }

        for (final GameController c : set) {
            c.start();
        }
        initialized = true;
    }

    public <T extends GameController<?>> void putService(final Class<T> t, final T v) {
        services.a(t, v);
    }

    public <T extends GameController<?>> void addService(final T t) {
        // The key is the runtime class, so getService must be called with that exact class and not
        // a supertype.
        services.a(t.getClass(), t);
    }

    /**
     * Every service is updated each frame, in the map's iteration order.
     */
    public void update(final float d) {
        for (final Object value : services.j()) {
            final GameController service = (GameController) value;
            service.update(d);
        }
    }
}
