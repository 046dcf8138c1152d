package com.quaderio;

import com.badlogic.gdx.Gdx;

/**
 * Checks that the caller is on the thread that owns the GL context, through the check that
 * ThreadUtils registers with the engine.
 */
public enum ThreadGuard {
    INSTANCE;

    public void check() {
        Gdx.checkThread();
    }
}
