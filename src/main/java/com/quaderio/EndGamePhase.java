package com.quaderio;

import com.quaderio.debug.Log;

/**
 * One phase of the end of a catch game: entered when it becomes current, ticked while it is,
 * exited when the next phase takes over.
 */
public abstract class EndGamePhase {
    protected final Log log = new Log(getClass());
    private boolean active;

    protected abstract void onEnter();

    protected abstract void onExit();

    public void onTick() {
    }

    public final void enter() {
        active = true;
        onEnter();
    }

    public final void exit() {
        if (active) {
            active = false;
            onExit();
        }
    }

    public final boolean isActive() {
        return active;
    }
}
