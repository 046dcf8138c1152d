package com.quaderio;

import com.quaderio.debug.Log;

/**
 * Requires a manual start() and dispose() call.
 */
public abstract class ManagedListener implements Updatable, Resettable {

    protected final App app;
    protected final Log log = new Log(getClass());
    private boolean started;

    public ManagedListener(App app) {
        this.app = Preconditions.notNull(app);
    }

    @Override
    public final void dispose() {
        app.getEvents().unregister(this);
        // Takes back the update task that start added: the queue of addPostUpdateTask removes its
        // tasks from the frame.
        app.addPostUpdateTask(this);

        onDispose();
    }

    @Override
    public void update(float dt) {
    }

    public void onDispose() {
    }

    /**
     * Calling start a second time throws; the instance is registered as a pre-update task only
     * once.
     */
    public final void start() {
        if (started) {
            throw new IllegalStateException();
        }

        app.addPreUpdateTask((Updatable) this);
        started = true;

        onStart();
    }

    protected void onStart() {
    }
}
