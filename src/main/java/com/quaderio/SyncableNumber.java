/*
 * Holds a named number with metadata, a timestamp and a sync state, and resolves conflicts with
 * remote copies by taking the later timestamp. apply and mergeFrom both lead to merge, copy
 * returns a new instance with the same field values, and commit and revert step the state between
 * DIRTY, SYNCING and SYNCED.
 */
package com.quaderio;

import android.util.Log;

import com.amazon.ags.client.whispersync.model.SyncState;
import com.amazon.ags.client.whispersync.model.SyncableType;

import java.math.BigDecimal;
import java.util.Map;

public class SyncableNumber extends NumberEntry implements NumberElement, Syncable {
    private final String name;
    private SyncState syncState = SyncState.NOT_SET;

    public SyncableNumber(String name, BigDecimal value, Map<String, String> metadata, long timestamp, SyncState syncState) {
        super(value, metadata, timestamp);
        this.name = name;
        this.syncState = syncState;
    }

    public SyncableNumber copyNumber() {
        return new SyncableNumber(name, value, metadata, timestamp, syncState);
    }

    public void merge(SyncableNumber other) {
        // A null or never-set remote value is logged and reported as a failed merge, and the local
        // value is left unchanged.
        if (other == null || other.syncState == SyncState.NOT_SET) {
            Log.w("GC_Whispersync", "LatestNumber - Unable to merge LatestNumber from invalid value");
            reportEvent("WHISPERSYNC_SYNCABLE_TYPE_FAILED_MERGE", SyncableType.HIGHEST_NUMBER);
            return;
        }
        // The later timestamp wins and a tie keeps the local value; a local value that was never
        // set takes the remote one regardless, so local NOT_SET at 500 still takes remote at 100
        // and becomes SYNCED.
        if (syncState == SyncState.NOT_SET || other.timestamp > timestamp) {
            Log.d("GC_Whispersync", "LatestNumber - merging value for " + name + " from " + value + " to " + other.value);
            this.value = other.value;
            metadata.clear();
            metadata.putAll(other.metadata);
            timestamp = other.timestamp;
            if (syncState == SyncState.NOT_SET) {
                syncState = SyncState.SYNCED;
            }
        }
    }

    @Override
    public String toString() {

        return '[' + SyncableNumber.class.getSimpleName() + " name=" + name + ", " + " value=" + value + ", " + " timestamp=" + timestamp + ", " + " metadata=" + metadata + ", " + " state=" + syncState + ']';

    }

    @Override
    public SyncState getSyncState() {
        return syncState;
    }

    @Override
    public void commit() {
        // Only DIRTY moves forward; commit in any other state changes nothing.
        if (syncState == SyncState.DIRTY) {
            syncState = SyncState.SYNCING;
        }
    }

    @Override
    public void revert() {
        // Goes back to SYNCED, not DIRTY, and only from SYNCING.
        if (syncState == SyncState.SYNCING) {
            syncState = SyncState.SYNCED;
        }
    }

    @Override
    public void apply(Syncable other) {
        mergeFrom(other);
    }

    @Override
    public void mergeFrom(Syncable remoteValue) {
        // Any other Syncable type fails this cast with ClassCastException; null passes it and is
        // caught by merge.
        merge((SyncableNumber) remoteValue);
    }

    @Override
    public Syncable copy() {
        return copyNumber();
    }
}
