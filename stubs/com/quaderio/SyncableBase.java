// Stand-in for the Amazon GameCircle whispersync list syncable base: keeps its entries locally, nothing is synced.
package com.quaderio;

import com.amazon.ags.client.whispersync.model.SyncState;
import com.amazon.ags.client.whispersync.model.SyncableType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class SyncableBase implements Syncable {
    protected final String key;
    protected final List<NumberEntry> entries;
    protected int revision;
    protected SyncState state;
    private List<NumberEntry> committed;

    protected SyncableBase(String key, List<NumberEntry> initialValue, int revision, SyncState state) {
        this.key = key;
        this.entries = initialValue != null ? new ArrayList<>(initialValue) : new ArrayList<NumberEntry>();
        this.committed = new ArrayList<>(entries);
        this.revision = revision;
        this.state = state;
    }

    /** The entries in the order of {@link #getComparator()}. */
    public List<NumberEntry> getEntries() {
        final List<NumberEntry> sorted = new ArrayList<>(entries);
        Collections.sort(sorted, getComparator());
        return sorted;
    }

    @Override
    public void apply(Syncable other) {
        final SyncableBase from = (SyncableBase) other;
        entries.clear();
        entries.addAll(from.entries);
        revision = from.revision;
        state = from.state;
    }

    /** Keeps the current entries; they are only marked dirty, as nothing is sent anywhere. */
    @Override
    public void commit() {
        committed = new ArrayList<>(entries);
        state = SyncState.DIRTY;
    }

    @Override
    public void revert() {
        entries.clear();
        entries.addAll(committed);
    }

    @Override
    public SyncState getSyncState() {
        return state;
    }

    public abstract Comparator<NumberEntry> getComparator();

    public abstract Syncable copyForSync();

    public abstract SyncableType getSyncableType();
}
