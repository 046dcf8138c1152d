package com.quaderio.crews;

import com.quaderio.util.TimeUtils;

import java.io.Serializable;

/**
 * Raid state for a crew, with the user's engagement and recent completions.
 */
public final class CrewRaids implements Serializable {

    /**
     * One finished raid, identified by raid id and completion time.
     */
    public static class CompletedRaid implements Serializable {
        /** Id of the completed raid */
        public String raidId;
        /** Time stamp of when the raid was completed */
        public TimeUtils.Timestamp timestamp;
    }

    /** Whether or not the user is engaged with this crew */
    public boolean engaged;
    /** The number of activities completed */
    public int activityCount;
    /** List of the most recently completed raids. */
    public CompletedRaid[] lastCompleted;
}
