/*
 * Collects integer samples per tag in a pending map, which drain hands out and replaces, and
 * passes each sample to a listener when one is set. Two monitors are used: lock guards pending,
 * and the counts map's own monitor guards counts and the listener call. track takes the counts
 * monitor while already holding lock. getCounts and getNames read counts under its monitor.
 */
package com.quaderio;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Profiler {

    public interface Listener {
        void track(String tag, int count);
    }

    public static final Profiler INSTANCE = new Profiler();

    private final Map<String, Map<Object, Integer>> counts = new HashMap<String, Map<Object, Integer>>();
    private final Object lock = new Object();

    private Map<String, List<Integer>> pending = new HashMap<String, List<Integer>>();
    private Listener listener;

    public void track(String tag, int count) {
        synchronized (lock) {
            List<Integer> list = pending.get(tag);
            if (list == null) {
                list = new LinkedList<Integer>();
                pending.put(tag, list);
            }
            list.add(count);

            synchronized (counts) {
                if (listener != null) {
                    listener.track(tag, count);
                }
            }
        }
    }

    public void addObject(String tag, Object object, int count) {
    }

    public void addObject(String tag, Object object) {
    }

    public Map<Object, Integer> getCounts(String tag) {
        synchronized (counts) {
            Map<Object, Integer> map = getCountMap(tag);
            if (map == null) {
                // An unknown tag yields an empty read-only map instead of null.
                return Collections.unmodifiableMap(new IdentityHashMap<Object, Integer>());
            }
            return Collections.unmodifiableMap(map);
        }
    }

    public Set<String> getNames() {
        synchronized (counts) {
            return Collections.unmodifiableSet(new HashSet<String>(counts.keySet()));
        }
    }

    /**
     * Returns a read-only view of the old map and swaps in a fresh one in finally; track("a", 3)
     * and track("a", 5) followed by drain gives {a=[3, 5]}, and a second drain then gives an empty
     * map.
     */
    public Map<String, List<Integer>> drain() {
        synchronized (lock) {
            try {
                return Collections.unmodifiableMap(pending);
            } finally {
                pending = new HashMap<String, List<Integer>>();
            }
        }
    }

    private Map<Object, Integer> getCountMap(String tag) {
        synchronized (counts) {
            return counts.get(tag);
        }
    }
}
