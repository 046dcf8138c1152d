package com.quaderio;

/**
 * Base of the controllers of a catch game level: each one updates on every frame and reports to
 * the listeners added to it.
 */
public abstract class ListenerController<T> extends ListenerProxy<T> {
    protected final LevelSettings context;

    protected ListenerController(LevelSettings context) {
        this.context = context;
    }

    public void addListener(T listener) {
        add(listener);
    }

    public void removeListener(T listener) {
        remove(listener);
    }

    /** Advances the controller by one frame. */
    public final void tick(float deltaSeconds) {
        update(deltaSeconds);
    }

    protected void update(float deltaSeconds) {
    }
}
