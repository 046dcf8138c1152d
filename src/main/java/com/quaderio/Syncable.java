/*
 * Self-typed syncable state: copy, apply another copy, commit, revert, report SyncState.
 */
package com.quaderio;

import com.amazon.ags.client.whispersync.model.SyncState;

public interface Syncable<T extends Syncable<T>> {
    void apply(T other);
    void commit();
    void revert();
    T copy();
    SyncState getSyncState();
}
