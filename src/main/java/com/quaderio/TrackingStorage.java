/*
 * Keeps the queue of tracking events in memory and mirrors it to a bundle store. An ordered list
 * keeps send order, and a set of the same events rejects duplicates by key and timestamp. Both
 * change only under the list's lock. Persisted events are reloaded on the executor at
 * construction, and each change schedules a full rewrite there.
 */
package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.TrackingManager.TrackingEvent;
import com.quaderio.debug.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

public class TrackingStorage {
    private final List<TrackingEvent> pendingEvents = Collections.synchronizedList(new LinkedList<TrackingEvent>());
    private final Set<TrackingEvent> eventSet = Collections.synchronizedSet(new HashSet<TrackingEvent>());
    private final Executor executor;
    private final BundleManager storage;
    private final Log log = new Log(getClass(), false, true, true);
    public TrackingStorage(Executor executor, final BundleManager storage) {
        this.executor = Preconditions.checkNotNull(executor);
        this.storage = Preconditions.checkNotNull(storage);
        // The reload is asynchronous, so events added before it finishes sit ahead of the restored
        // ones. Each entry is read in its own try, so an unreadable entry is logged and the rest
        // still load.
        executor.execute(() -> {
            int count = storage.getInt("count");
            log.verboseFormat("TrackingStorage initialized, count=%d", count);
            for (int i = 0; i < count; i++) {
                try {
                    ObjectMap<String, Object> map = storage.getData().g(String.valueOf(i));
                    if (map != null) {
                        String key = map.i("eventKey");
                        long timestamp = map.f("timestamp");
                        ObjectMap<String, String> metadata = (ObjectMap<String, String>) map.b("metadata");
                        TrackingEvent event = new TrackingEvent(key, timestamp, metadata);
                        synchronized (pendingEvents) {
                            if (eventSet.add(event)) {
                                log.verboseFormat("Added previous TrackingEvent %s", event);
                                pendingEvents.add(event);
                            } else {
                                log.warningFormat("Tried adding TrackingEvent, it already existed %s", event);
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    log.verbose("Unable to read stored event, %s", ex.getMessage());
                }
            }
        });
    }
    /**
     * An accepted event triggers prune then commit, so the list is capped before it is written; a
     * duplicate schedules no write.
     */
    public void addEvent(TrackingEvent event) {
        log.verbose("Adding an event to storage");
        synchronized (pendingEvents) {
            if (eventSet.add(event)) {
                pendingEvents.add(event);
                log.verbose("Added");
                prune();
                commit();
            } else {
                log.verbose("Duplicate");
            }
        }
    }
    /**
     * Returns a copy taken under the lock, so callers can iterate while other threads keep adding.
     */
    public List<TrackingEvent> getEvents() {
        synchronized (pendingEvents) {
            return new ArrayList<>(pendingEvents);
        }
    }
    /**
     * The set removal decides whether an event was still queued, and events already pruned only
     * log a miss. A write is scheduled only if at least one event was removed.
     */
    public void removeEvents(List<TrackingEvent> eventList) {
        log.verboseFormat("Removing events, %s", eventList);
        synchronized (pendingEvents) {
            boolean changes = false;
            for (TrackingEvent event : eventList) {
                if (eventSet.remove(event)) {
                    log.verboseFormat("Removed %s", event);
                    pendingEvents.remove(event);
                    changes = true;
                } else {
                    log.verboseFormat("Failed to remove %s, remaining=%d/%d", event, eventSet.size(), pendingEvents.size());
                }
            }
            if (changes) {
                log.verbose("Changes made, committing");
                commit();
            } else {
                log.verbose("No changes, commit not required");
            }
        }
    }
    /**
     * The task reads the list when it runs, not when commit was called, so each queued commit
     * writes the queue as it then stands.
     */
    private void commit() {
        log.verbose("Committing data");
        executor.execute(() -> {
            log.verbose("Clearing");
            storage.clear();
            synchronized (pendingEvents) {
                int count = pendingEvents.size();
                log.verboseFormat("Writing count=%d", count);
                storage.putInt("count", count);
                // Only the newest 50 events are persisted
                int start = Math.max(0, count - 50);
                for (int i = start; i < count; i++) {
                    ObjectMap<String, Object> map = new ObjectMap<>();
                    TrackingEvent event = pendingEvents.get(i);
                    map.a("eventKey", event.eventKey);
                    map.a("timestamp", Long.valueOf(event.timestamp));
                    map.a("metadata", event.metadata);
                    log.verboseFormat("Putting event, %s", map);
                    storage.put(String.valueOf(i), map);
                }
            }
            log.verbose("Flushing");
            storage.flush();
        });
    }
    /**
     * Drops the oldest events from the head until 20 remain, taking each out of the set too so it
     * could be queued again: with 23 queued, the first 3 go.
     */
    private void prune() {
        log.verbose("Pruning events");
        int count = 20;
        synchronized (pendingEvents) {
            int toRemove = Math.max(0, pendingEvents.size() - count);
            for (int i = 0; i < toRemove; i++) {
                TrackingEvent event = pendingEvents.remove(0);
                eventSet.remove(event);
            }
        }
    }
}
