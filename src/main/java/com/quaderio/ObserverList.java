package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Helper class for storing a list of observers grouped by key for removal.
 * <p>
 * No action should be taken from within a callback triggered on this class as it will invalidate the iteration.
 *
 *
 * @param <T> The type of the observer callback. Should be an abstract class or interface.
 */
public abstract class ObserverList<T> {
    /**
     * Observers are grouped by key, so removeObserver(key) drops the whole group at once.
     */
    private final transient ObjectMap<Object, Array<T>> observerMap = new ObjectMap<>();
    private transient boolean observersChanged;
    private final transient Array<T> tmp = new Array<>();

    /**
     * The same tmp array is always returned and rebuilt only after a change. Callers must not keep
     * it or change it, and its order follows the map's iteration order.
     */
    public final synchronized Array<T> getObservers() {
        synchronized (observerMap) {
            if (observersChanged) {
                tmp.clear();
                for (Array<T> observers : observerMap.values()) {
                    tmp.addAll(observers);
                }
                observersChanged = false;
            }
            return tmp;
        }
    }

    public final void addObserver(Object key, T observer) {
        synchronized (observerMap) {
            Array<T> observers = observerMap.get(key);
            if (observers == null) {
                observers = new Array<>();
                observerMap.put(key, observers);
            }

            // The same observer (the same instance) cannot be added twice under one key. It can
            // still be added under other keys.
            if (observers.contains(observer, true)) {
                throw new IllegalArgumentException("Already an observer");
            }
            observers.add(observer);
            observersChanged = true;
        }
    }

    /**
     * Same as addObserver() with the observer being used as the key.
     * @param observer The observer to invoke
     */
    public final void register(T observer) {
        addObserver(observer, observer);
    }

    /**
     * @param key used in @see addObserver()
     */
    public final void removeObserver(Object key) {
        synchronized (observerMap) {
            observerMap.remove(key);
            // Removing a key that is not present still marks the list as changed, so the next read
            // rebuilds it.
            observersChanged = true;
        }
    }
}
