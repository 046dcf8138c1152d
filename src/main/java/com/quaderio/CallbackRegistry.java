/*
 * Keeps string sinks by name in a HashMap, where registering a name again replaces its sink;
 * dispatch hands one string to each sink in no set order.
 */
package com.quaderio;

import java.util.HashMap;
import java.util.Map;

/** Maintains a registry of callbacks */
public class CallbackRegistry {
    private final Map<String, StringSink> callbacks = new HashMap<>();

    public void dispatch(final String str) {
        for (final StringSink cb : callbacks.values()) {
            cb.accept(str);
        }
    }

    public void register(final String name, StringSink cb) {
        callbacks.put(name, cb);
    }
}
