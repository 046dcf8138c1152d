/*
 * Keeps billing log entries in memory and mirrors each one into a preferences store named
 * "billing_log". Each entry is keyed by its millisecond timestamp, with its text and data stored
 * as JSON. The constructor schedules the load of stored entries as a "data" task on the overlay
 * cache. addEntry adds to memory at once and schedules its write as another "data" task. One
 * reentrant lock guards the entry list and the preferences store across these tasks and the
 * caller's thread, and getSortedEntries hands out a newest-first copy.
 */
package com.quaderio.billing.log;

import com.quaderio.App;
import com.quaderio.Disposable;
import com.badlogic.gdx.Gdx;
import com.quaderio.Preferences;
import com.quaderio.app.AppUtils;
import com.quaderio.util.Json;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Keeps a persisted log of billing entries.
 */
public final class BillingLog implements Disposable {
    /**
     * Pairs the logged data with the time it was added, in milliseconds since the epoch; that time
     * is also the entry's preferences key.
     */
    public static final class LogEntry implements Serializable {
        public static final class LogEntryData implements Serializable {
            public String text;
            public String data;

            public LogEntryData(String text, String data) {
                this.text = text;
                this.data = data;
            }

            // for serialization
            LogEntryData() {
            }
        }

        public final LogEntryData data;
        public final long time;

        LogEntry(LogEntryData data, long time) {
            this.data = data;
            this.time = time;
        }
    }

    /**
     * Synchronization lock which is used for accessing mutable members of this object.
     */
    private final Lock lock = new ReentrantLock();
    /**
     * Collection with log entries.
     */
    private final List<LogEntry> entries = Collections.synchronizedList(new ArrayList<>());
    /**
     * Preferences storage backing the log.
     */
    private volatile Preferences preferences;

    public BillingLog() {
        App.getOverlayCache().execute("data", () -> {
            lock.lock();
            try {
                preferences = Gdx.app.getPreferences("billing_log");
                Json json = new Json();
                // Each key is parsed as a long and each value as JSON. A bad key or value throws
                // and is caught below, which ends the load but keeps the entries already added.
                for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
                    long time = Long.parseLong(entry.getKey());
                    LogEntry.LogEntryData data = json.fromJson(LogEntry.LogEntryData.class, (String) entry.getValue());
                    entries.add(new LogEntry(data, time));
                }
            } catch (Exception e) {
                // Load failures are reported as non-fatal, so the log just starts with whatever
                // was read before the failure.
                AppUtils.logNonFatal(e);
            } finally {
                lock.unlock();
            }
        });
    }

    /**
     * Adds a new entry to this log and asynchronously flushes it into persistence storage.
     *
     * @param data new entry data which should be added
     */
    public void addEntry(LogEntry.LogEntryData data) {
        lock.lock();
        try {
            // Entries added within the same millisecond get the same key, so only the last one
            // written stays in storage, though all of them stay in memory.
            LogEntry entry = new LogEntry(data, new Date().getTime());
            entries.add(entry);

            App.getOverlayCache().execute("data", () -> {
                Json json = new Json();
                lock.lock();
                try {
                    // Only the data is serialized; the time is recovered from the key when the log
                    // is reloaded.
                    preferences.putString(String.valueOf(entry.time), json.toJson(data));
                    preferences.flush();
                } finally {
                    lock.unlock();
                }
            });
        } finally {
            lock.unlock();
        }
    }

    @Deprecated
    public void clear() {
        entries.clear();
        preferences.clear();
        preferences.flush();
    }

    /**
     * @return a list with all entries which are sorted from greater time to smaller one
     */
    public List<LogEntry> getSortedEntries() {
        lock.lock();
        try {
            // Sorts a copy, so neither the sort nor the caller's later changes touch the shared
            // list.
            List<LogEntry> entries = new ArrayList<>(this.entries);
            // Descending by time, so times 5, 9, 7 come out as 9, 7, 5; equal times keep their
            // list order because Collections.sort is stable.
            Collections.sort(entries, (first, second) -> {
                if (first.time > second.time) return -1;
                if (first.time < second.time) return 1;
                return 0;
            });
            return entries;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void dispose() {
    }
}
