package com.quaderio;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands out the discs of a catch game one after another and tells its listeners of each new disc
 * and of the last one being gone.
 */
public class DiscSupply {
    /** Told of the discs handed out. */
    public interface Listener {
        void onNewDisc(DiscThrowController disc);

        void onDiscsCleared();
    }

    private final List<Listener> listeners = new ArrayList<>();

    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** Hands out a new disc, thrown by the controller. */
    public void supply(DiscThrowController disc) {
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onNewDisc(disc);
        }
    }

    /** Tells the listeners that no disc is left. */
    public void clear() {
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onDiscsCleared();
        }
    }
}
