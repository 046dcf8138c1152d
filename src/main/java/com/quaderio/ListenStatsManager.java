package com.quaderio;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the listening stats of each party, by party id.
 */
public class ListenStatsManager {
    private final Map<String, ListenStats> statsByParty = new HashMap<>();

    /** The stats of the party, made on the first request for it. */
    public synchronized ListenStats getStats(String partyId) {
        ListenStats stats = statsByParty.get(partyId);
        if (stats == null) {
            stats = new ListenStats();
            statsByParty.put(partyId, stats);
        }
        return stats;
    }
}
