package com.quaderio;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The monsters whose affinity progressed in a play, one entry each, in the order shown.
 */
public class ProgressData implements Serializable {
    public static class ProgressEntry implements Serializable {
        private String battlerId;

        public String getBattlerId() {
            return battlerId;
        }
    }

    private final List<ProgressEntry> entries = new ArrayList<ProgressEntry>();

    public List<ProgressEntry> getEntries() {
        return entries;
    }
}
