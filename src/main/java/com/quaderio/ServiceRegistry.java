/*
 * Class-keyed object store wrapping ObjectRegistry; get, put and clear synchronize on this
 * instance, so calls from several threads run one at a time, and put's type bounds require the
 * value to be of the key's type.
 */
package com.quaderio;

import com.quaderio.screen.annotations.ScreenAnnotations;

public class ServiceRegistry {

    private final ObjectRegistry registry = new ObjectRegistry();

    /**
     * Carries a ThreadedCall annotation naming DanceData and delegates to clear, taking the same
     * lock.
     */
    @ScreenAnnotations.ThreadedCall(listener = DanceData.class)
    private void clearOnLeave() {
        clear();
    }

    public synchronized void clear() {
        this.registry.clear();
    }

    public synchronized <T> T get(Class<T> key) {
        return this.registry.get(key);
    }

    public synchronized <T, K extends T> void put(Class<T> key, K value) {
        this.registry.put(key, value);
    }
}
