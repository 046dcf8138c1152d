/*
 * Keeps a keyed list of number entries for the latest-number-list sync type, ordering entries
 * newest first. copy and copyForSync build a new instance from the key, current entries, revision
 * and state.
 */
package com.quaderio;

import com.amazon.ags.client.whispersync.model.SyncState;
import com.amazon.ags.client.whispersync.model.SyncableType;

import java.util.Comparator;
import java.util.List;

/**
 * An implementation of SyncableBase that uses the SyncableType.LATEST_NUMBER_LIST syncable.
 *
 */
public class NumberListSyncable extends SyncableBase {
    private static final Comparator<NumberEntry> ORDER_COMPARATOR = new Comparator<NumberEntry>() {
        @Override
        public int compare(NumberEntry o1, NumberEntry o2) {
            // Comparing the sign of the long difference avoids truncating it to int. Example:
            // timestamps 100 and 200 give diff 100 and result 1, so the newer entry sorts first;
            // equal timestamps fall back to ascending value.
            long diff = o2.getTimestamp() - o1.getTimestamp();
            return diff == 0 ? o1.value.compareTo(o2.value) : diff > 0 ? 1 : -1;
        }
    };

    public NumberListSyncable(String key, List<NumberEntry> initialValue, int revision, SyncState state) {
        super(key, initialValue, revision, state);
    }

    public NumberListSyncable copy() {
        return new NumberListSyncable(key, getEntries(), revision, state);
    }

    @Override
    public Comparator<NumberEntry> getComparator() {
        return ORDER_COMPARATOR;
    }

    @Override
    public Syncable copyForSync() {
        return copy();
    }

    @Override
    public SyncableType getSyncableType() {
        return SyncableType.LATEST_NUMBER_LIST;
    }

}
