package com.quaderio;

import java.util.ArrayList;
import java.util.List;

/** The state of a crew's chat thread, with the screens that observe it. */
public class StatStore {
    private final List<Object> observers = new ArrayList<>();

    /** Stops telling the observer of changes. */
    public void removeObserver(Object observer) {
        observers.remove(observer);
    }
}
