package com.quaderio.crews;

import com.quaderio.Copyable;

import java.io.Serializable;

/**
 * War state for a crew, with its remaining seconds, next time and schedule options.
 */
public final class CrewWar implements Serializable {
    public static class CrewWarSchedule implements Copyable<CrewWarSchedule>, Serializable {
        public String text;
        public boolean chosen;

        /**
         * A shallow copy: text is shared, and since String is immutable that is enough.
         */
        @Override
        public CrewWarSchedule copy() {
            final CrewWarSchedule s = new CrewWarSchedule();
            s.chosen = chosen;
            s.text = text;
            return s;
        }
    }

    /** Whether the war can only be viewed */
    public boolean viewOnly;
    /** The amount of time in seconds */
    public int seconds;
    /** Date String of the next crew war */
    public String nextTime;
    /** List of schedules for this war */
    public CrewWarSchedule[] schedule;
}
