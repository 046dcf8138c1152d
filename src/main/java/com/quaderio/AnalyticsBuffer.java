package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;

/**
 * Collects recorded attributes and numbers and hands them to the sink as one event once the
 * given number of them has been recorded.
 */
public class AnalyticsBuffer {
    private static final String EVENT_ID = "attributes";

    private final CrashReportSink sink;
    private final int capacity;
    private ObjectMap<String, String> values = new ObjectMap<>();
    private int count;

    public AnalyticsBuffer(CrashReportSink sink, int capacity) {
        this.sink = Preconditions.checkNotNull(sink);
        this.capacity = capacity;
    }

    public synchronized void recordAttribute(String name, String value) {
        add(name, value);
    }

    /**
     * A number recorded under a group is keyed "group.name".
     */
    public synchronized void recordNumber(String name, int value, String group) {
        add(group != null ? group + "." + name : name, String.valueOf(value));
    }

    private void add(String key, String value) {
        values.put(key, value);
        count++;
        if (count >= capacity) {
            final ObjectMap<String, String> full = values;
            values = new ObjectMap<>();
            count = 0;
            sink.logEvent(EVENT_ID, full);
        }
    }
}
