/*
 * Holds a node's server values in a private hash map that is filled from the given map's key-value
 * callback, so that two gates are equal, and hash alike, when their stored pairs match.
 */
package com.quaderio;

import com.badlogic.gdx.utils.GdxMap;

import java.util.HashMap;
import java.util.Map;

/**
 * The limited-time data of a quest map node, as the server sends it under "limited_quest_data".
 */
public class NodeGate {
    private final Map<String, Object> values = new HashMap<>();

    private NodeGate() {
    }

    public static NodeGate fromMap(GdxMap<String, Object> map) {
        final NodeGate gate = new NodeGate();
        // A null map gives an empty gate, whose get returns null for every key.
        if (map != null) {
            map.a((key, value) -> gate.values.put(key, value));
        }
        return gate;
    }

    public Object get(String key) {
        return values.get(key);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NodeGate && values.equals(((NodeGate) o).values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }
}
