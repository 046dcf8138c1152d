package com.quaderio;

import java.util.HashMap;
import java.util.Map;

/**
 * Named on/off flags kept for the app's run, such as whether a one-time popup has been shown.
 */
public class FlagStore {
    private final Map<String, Boolean> flags = new HashMap<>();

    /** The flag's value, or defaultValue when it was never set. */
    public synchronized boolean isSet(String name, boolean defaultValue) {
        Boolean value = flags.get(name);
        return value != null ? value : defaultValue;
    }

    public synchronized void setFlag(String name, boolean value) {
        flags.put(name, value);
    }

    public synchronized void clear() {
        flags.clear();
    }
}
