/*
 * Counts memory by tag in two static tables behind one lock: live objects with their sizes in
 * bytes, which leave their tag when freed, and the sizes of ownerless allocations, which only
 * accumulate. Every public static field names the same single instance. Every instance method
 * writes the shared static maps, so all callers add to the same counts. CounterListener hands back
 * copies taken under that lock, so a reader can walk them while tracking goes on.
 */
package com.quaderio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Keeps count of the memory that the game allocates, by tag: live objects with their sizes, and
 * one-off allocations without an owner, which count as garbage.
 */
public class Allocations {
    public static final Allocations listener = new Allocations();
    public static final Allocations counter = listener;
    public static final Allocations counterListener = listener;
    public static final Allocations instance = listener;

    /**
     * Keyed by tag, then by object identity, so two equal but distinct objects are counted
     * separately; a tag has an entry only while it holds at least one object.
     */
    private static final Map<String, Map<Object, Integer>> allocations = new HashMap<>();
    private static final Map<String, List<Integer>> garbage = new HashMap<>();

    /**
     * Reads what the tracker holds.
     */
    public static class CounterListener {
        public static Set<String> getTags() {
            // The allocations map is the lock for both tables, so a reading never sees a
            // half-finished update of either.
            synchronized (allocations) {
                return new TreeSet<>(allocations.keySet());
            }
        }

        public static Map<?, Integer> getAllocations(String tag) {
            synchronized (allocations) {
                final Map<Object, Integer> tagged = allocations.get(tag);
                // An unknown tag gives an empty map rather than null.
                return tagged != null ? new IdentityHashMap<>(tagged) : new IdentityHashMap<Object, Integer>();
            }
        }

        public static Map<String, List<Integer>> getGarbage() {
            synchronized (allocations) {
                final Map<String, List<Integer>> copy = new HashMap<>();
                for (Map.Entry<String, List<Integer>> entry : garbage.entrySet()) {
                    copy.put(entry.getKey(), new ArrayList<>(entry.getValue()));
                }
                return copy;
            }
        }
    }

    /**
     * Records that object, of the given size in bytes, is alive under tag.
     */
    public <T> void track(String tag, T object, int size) {
        synchronized (allocations) {
            Map<Object, Integer> tagged = allocations.get(tag);
            if (tagged == null) {
                // Tracking the same object again under the same tag replaces its size rather than
                // adding to it.
                allocations.put(tag, tagged = new IdentityHashMap<>());
            }
            tagged.put(object, size);
        }
    }

    /**
     * Records a one-off allocation of the given size under tag.
     */
    public void track(String tag, int size) {
        synchronized (allocations) {
            List<Integer> sizes = garbage.get(tag);
            if (sizes == null) {
                garbage.put(tag, sizes = new ArrayList<>());
            }
            sizes.add(size);
        }
    }

    /**
     * Records that object under tag has been freed.
     */
    public <T> void track(String tag, T object) {
        untrack(tag, object);
    }

    public <T> void untrack(String tag, T object) {
        synchronized (allocations) {
            final Map<Object, Integer> tagged = allocations.get(tag);
            if (tagged != null) {
                tagged.remove(object);
                // Dropping the emptied tag keeps getTags to tags with live objects; freeing an
                // object or tag that was never tracked does nothing.
                if (tagged.isEmpty()) {
                    allocations.remove(tag);
                }
            }
        }
    }

    public <T> void add(String tag, T object, int size) {
        track(tag, object, size);
    }

    public void add(String tag, int size) {
        track(tag, size);
    }

    public <T> void remove(String tag, T object) {
        untrack(tag, object);
    }

    public <T> void record(String tag, T object, int size) {
        track(tag, object, size);
    }

    public void record(String tag, int size) {
        track(tag, size);
    }

    public <T> void onAlloc(String tag, T object, int size) {
        track(tag, object, size);
    }

    public <T> void onFree(String tag, T object) {
        untrack(tag, object);
    }
}
