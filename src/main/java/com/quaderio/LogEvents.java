package com.quaderio;

/**
 * Events that carry a line for the log.
 */
public final class LogEvents {
    private LogEvents() {
    }

    /** A message to log. */
    public static class Message extends Event {
        public final String message;

        public Message(String message) {
            this.message = message;
        }
    }
}
