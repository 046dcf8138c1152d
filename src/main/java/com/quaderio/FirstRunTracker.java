/*
 * Stores a flag the first time the app runs. On a first run the constructor calls markInstalled,
 * which defers the write to the main loop and from there to the overlay cache's "data" job.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;

public class FirstRunTracker implements Resettable {
    private static final Prefs.PrefsNamespace FIRST_RUN_KEY = new Prefs.PrefsNamespace("first");

    private final BundleManager store = new BundleManager(FIRST_RUN_KEY, new NamedStorage(FIRST_RUN_KEY.name, new ObjectSerializer()));
    /**
     * True only when no flag is stored yet, i.e. on a first run; store is declared above, so it
     * already exists when this initialiser runs.
     */
    private final boolean installed = !store.getBoolean("installed");
    private boolean pending;

    public FirstRunTracker() {
        if (installed) {
            markInstalled();
        }
    }

    public void markInstalled() {
        pending = true;
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Only the first posted runnable finds pending set, so repeated calls before it
                // runs still write once.
                if (pending) {
                    pending = false;
                    App.getOverlayCache().execute("data", new Runnable() {
                        @Override
                        public void run() {
                            synchronized (FirstRunTracker.this) {
                                store.begin();
                                store.putBoolean("installed", true);
                                store.flush();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void dispose() {
    }
}
