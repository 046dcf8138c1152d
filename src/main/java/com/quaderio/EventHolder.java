package com.quaderio;

public class EventHolder {
    // An event carrying a single flag
    public static class FlagEvent extends Event {
        public boolean enabled;
    }

    /**
     * Event with no payload.
     */
    public static class BareEvent extends Event {
    }
}
