/*
 * Holds an abstract timestamped Event carrying a millisecond time and a sequence number, plus its
 * start and end subtypes; the holder itself cannot be instantiated.
 */
package com.quaderio;

/** Utility and basetypes for events that are timestamped */
public final class TimedEvents {
    private TimedEvents() {
    }

    public static abstract class TimedEvent extends Event {
        public final long timeMillis;
        public final int sequence;

        /**
         * Package-private, so only classes in this package can subclass TimedEvent directly.
         */
        TimedEvent(long timeMillis, int sequence) {
            this.timeMillis = timeMillis;
            this.sequence = sequence;
        }
    }

    public static class StartEvent extends TimedEvent {
        public StartEvent(long timeMillis, int sequence) {
            super(timeMillis, sequence);
        }
    }

    public static class EndEvent extends TimedEvent {
        public EndEvent(long timeMillis, int sequence) {
            super(timeMillis, sequence);
        }
    }
}
