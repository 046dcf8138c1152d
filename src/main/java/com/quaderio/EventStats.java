/*
 * Holds a player's event standing (individual rank, crew rank and trophies), filled from server
 * maps keyed individual_rank, crew_rank and trophies. Changes are reported to listeners whose
 * handlers name those same keys. populate checks each map's current_time before applying it.
 */
package com.quaderio;

import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.app.AppUtils;
import com.quaderio.util.TimeUtils;

public class EventStats extends AnnotatedDataObject<EventStats.EventStatsListener>{
    @SerializedField (name = "individual_rank")
    private long individualRank;
    @SerializedField (name = "trophies")
    private long trophies;
    @SerializedField (name = "crew_rank")
    private long crewRank;
    /**
     * Timestamp of the snapshot last accepted; it stays null until a map with current_time is
     * applied.
     */
    private TimeUtils.Timestamp currentTime;
    public long getCrewRank(){
        return crewRank;
    }
    public long getIndividualRank() {
        return individualRank;
    }
    public long getTrophies(){
        return trophies;
    }

    public static interface EventStatsListener {
        @FieldChangeHandler (fieldName = "crew_rank")
        void setCrewRank(EventStats eventStats, long crewRank);
        @FieldChangeHandler (fieldName = "individual_rank")
        void setIndividualRank(EventStats eventStats, long individualRank);
        @FieldChangeHandler (fieldName = "trophies")
        void setTrophies(EventStats eventStats, long trophies);
    }

    @Override
    public void populate(GdxMap<String, Object> map) {
        // Only data with a newer current time replaces the data already held.
        String currentTimeStr = map.i("current_time");
        TimeUtils.Timestamp newTime = currentTimeStr == null ? null : new TimeUtils.Timestamp(currentTimeStr);
        // Once a time is held, a map without current_time is logged as a non-fatal error and is
        // then dropped by the check below.
        if (currentTime != null && newTime == null) {
            AppUtils.logNonFatal(new IllegalStateException("Attempted to update EventStats with no current time"));
        }
        // A map is accepted when nothing is held yet, even without a time, or when its time is
        // strictly later: with 10 held, a map at 10 is ignored and one at 11 is applied.
        if (currentTime == null || newTime != null && newTime.isAfter(currentTime)) {
            currentTime = newTime;
            super.populate(map);
        }
    }
}
