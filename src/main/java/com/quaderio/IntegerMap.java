package com.quaderio;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A map from int keys to int values, in insertion order. A missing key reads as null.
 */
public class IntegerMap {
    private final Map<Integer, Integer> map = new LinkedHashMap<>();

    public void put(int key, int value) {
        map.put(key, value);
    }

    public Integer get(int key) {
        return map.get(key);
    }

    public boolean containsKey(int key) {
        return map.containsKey(key);
    }

    /** Removes the key; its value, or null when it was missing */
    public Integer remove(int key) {
        return map.remove(key);
    }

    public void clear() {
        map.clear();
    }

    /** A copy of the entries, so the map may change while they are walked */
    public List<Entry> entries() {
        final List<Entry> entries = new ArrayList<>(map.size());
        for (Map.Entry<Integer, Integer> e : map.entrySet()) {
            entries.add(new Entry(e.getKey(), e.getValue()));
        }
        return entries;
    }

    public static class Entry {
        public final int key;
        public final int value;

        public Entry(int key, int value) {
            this.key = key;
            this.value = value;
        }
    }
}
