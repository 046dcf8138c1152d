package com.quaderio;

import com.quaderio.debug.Log;

/**
 * An app-wide feature that is started once the app runs, can be switched on and off, and is
 * stopped when the app shuts down. Subclasses fill in the hooks they need.
 */
public abstract class Feature {
    protected final App app;
    protected final Log log = new Log(getClass());
    private boolean enabled;

    protected Feature(App app) {
        this.app = Preconditions.notNull(app);
        // A feature is switched on once the player has logged in.
        app.getEvents().subscribe(this, UserDataChangedEvent.class, event -> setEnabled(true));
    }

    /** Starts the feature: subscribes its listeners, then registers what else it needs. */
    protected void start() {
        app.getEvents().register(this);
        register();
    }

    protected void register() {
    }

    public final void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    public final boolean isEnabled() {
        return enabled;
    }

    protected void onEnable() {
    }

    protected void onDisable() {
    }

    /** Stops the feature and removes its listeners. */
    public final void stop() {
        app.getEvents().unregister(this);
        onStop();
    }

    protected void onStop() {
    }
}
