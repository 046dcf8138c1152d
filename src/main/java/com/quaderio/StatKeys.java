package com.quaderio;

/**
 * Builds stat keys.
 */
public class StatKeys {
    /**
     * Keys for count stats
     */
    public static String countKey(String key) {
        // Prefixes keep count and time stats for the same name distinct.
        return "Count::" + key;
    }

    /**
     * Keys for time stats
     */
    public static String timeKey(String key) {
        return "Time::" + key;
    }
}
