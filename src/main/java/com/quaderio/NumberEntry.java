package com.quaderio;

import com.amazon.ags.client.whispersync.model.SyncableType;
import com.quaderio.debug.Log;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * A synced number: its value, the metadata stored with it and the time it was set.
 */
public abstract class NumberEntry {
    private static final Log log = new Log(NumberEntry.class);

    public BigDecimal value;
    public final Map<String, String> metadata;
    public long timestamp;

    protected NumberEntry(BigDecimal value, Map<String, String> metadata, long timestamp) {
        this.value = value;
        this.metadata = metadata != null ? new HashMap<>(metadata) : new HashMap<String, String>();
        this.timestamp = timestamp;
    }

    public BigDecimal getValue() {
        return value;
    }

    public Map<String, String> getMetadata() {
        return metadata;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /** Takes the remote value where it wins over this one. */
    public abstract void mergeFrom(Syncable remoteValue);

    /** Records a sync event of the given type. */
    protected void reportEvent(String event, SyncableType type) {
        log.verboseFormat("%s %s", event, type);
    }
}
