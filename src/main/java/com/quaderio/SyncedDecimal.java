/*
 * Keeps a named decimal with a local value, a remote value and a sync state. mergeFrom takes the
 * other side's remote value and adds its local value unless this field is DIRTY; a NOT_SET state
 * then becomes SYNCED. commit moves DIRTY to SYNCING and revert moves SYNCING back to SYNCED, and
 * both leave other states unchanged.
 */
package com.quaderio;

import com.amazon.ags.client.whispersync.model.SyncState;

import java.math.BigDecimal;

/** Mergeable decimal field. */
public class SyncedDecimal implements Syncable {
    private SyncState syncState = SyncState.NOT_SET;

    private final String name;
    private BigDecimal localValue;
    private BigDecimal remoteValue;

    @Override
    public void apply(final Syncable other) {
        // The cast throws ClassCastException for any other Syncable type.
        mergeFrom((SyncedDecimal) other);
    }

    @Override
    public Syncable copy() {
        return copyDecimal();
    }

    public SyncedDecimal(String name, BigDecimal localValue, BigDecimal remoteValue, SyncState syncState) {
        this.name = name;
        this.localValue = localValue;
        this.remoteValue = remoteValue;
        this.syncState = syncState;
    }

    public SyncedDecimal copyDecimal() {
        // BigDecimal is immutable, so sharing the value references keeps the copy independent.
        return new SyncedDecimal(name, localValue, remoteValue, syncState);
    }

    public BigDecimal getLocalValue() {
        return localValue;
    }

    public BigDecimal getRemoteValue() {
        return remoteValue;
    }

    /**
     * Example: local 5, other local 3 and state SYNCED give local 8, while DIRTY keeps local 5.
     * The remote value is replaced in both cases, and a SYNCING state is left as it is.
     */
    public void mergeFrom(SyncedDecimal other) {
        final boolean dirty = syncState == SyncState.DIRTY;
        remoteValue = other.remoteValue;
        if (!dirty) {
            localValue = localValue.add(other.localValue);
        }
        if (syncState == SyncState.NOT_SET) {
            syncState = SyncState.SYNCED;
        }
    }

    @Override
    public String toString() {
        return "[" + SyncedDecimal.class.getSimpleName() + " name=" + name + ", " + " local=" + localValue + ", " + " remote=" + remoteValue + ", " + " state=" + syncState + "]";
    }

    @Override
    public SyncState getSyncState() {
        return syncState;
    }

    @Override
    public void commit() {
        if (syncState == SyncState.DIRTY) {
            syncState = SyncState.SYNCING;
        }
    }

    @Override
    public void revert() {
        if (syncState == SyncState.SYNCING) {
            syncState = SyncState.SYNCED;
        }
    }
}
