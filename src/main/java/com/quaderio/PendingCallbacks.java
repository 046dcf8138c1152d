/*
 * Callbacks collect in a list guarded by the instance lock. The first enqueue onto an empty list
 * posts a runnable to the app thread. That runnable drains every queued callback into a batch and
 * shows one popup. Once the popup runs, each callback is given a completion task, and the popup's
 * own task is executed only after every callback in the batch has reported completion.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.quaderio.app.AppUtils;
import com.quaderio.debug.Log;
import com.quaderio.vw.popups.PopupDisplaySystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * Collects callbacks and shows a popup that completes once every collected callback has finished.
 */
public class PendingCallbacks {
    private final Log log = new Log(getClass(), true, true, true);
    private List<Task.Consumer1<Task>> pending = new ArrayList<>();

    public synchronized void enqueue(Task.Consumer1<Task> callback) {
        pending.add(Preconditions.checkNotNull(callback));
        // Only the step from empty to one entry schedules work. Callbacks added before the posted
        // runnable drains the list join that same batch, and later ones start a new batch and a
        // new popup.
        if (pending.size() == 1) {
            Gdx.app.postRunnable(() -> {
                // An identity set keeps two distinct callbacks that compare equal as separate
                // entries to wait for.
                final Set<Task.Consumer1<Task>> set = Collections.newSetFromMap(new IdentityHashMap<>());
                synchronized (PendingCallbacks.this) {
                    set.addAll(pending);
                    pending.clear();
                }
                final PopupDisplaySystem.PopupProvider popup = PopupScreens.createPopup(p -> {
                    // An empty batch is logged as a non-fatal error, and the popup's task is never
                    // executed.
                    if (set.size() == 0) {
                        AppUtils.logNonFatal(new IllegalStateException());
                        return;
                    }
                    // The loop walks over a copy because a callback may complete right away inside
                    // accept, which removes it from set.
                    for (final Task.Consumer1<Task> c : new HashSet<>(set)) {
                        c.accept(() -> {
                            // Completing the same callback a second time throws, because it was
                            // already removed from the set.
                            if (!set.remove(c)) {
                                throw new IllegalStateException();
                            }
                            if (set.size() == 0) {
                                p.execute();
                            } else {
                                log.verboseFormat("Completed, remaining=%s", set);
                            }
                        });
                    }
                });
                App.getEventBus().post(new PopupDisplaySystem.ShowProviderEvent(popup));
            });
        }
    }
}
