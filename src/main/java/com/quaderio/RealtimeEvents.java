package com.quaderio;

/**
 * Events of the realtime connection.
 */
public final class RealtimeEvents {
    private RealtimeEvents() {
    }

    public static class Connected extends Event {
    }

    public static class Reconnected extends Event {
    }

    /** A message published on a topic, with its raw payload. */
    public static class MessageReceived extends Event {
        public final String topic;
        public final String payload;

        public MessageReceived(String topic, String payload) {
            this.topic = topic;
            this.payload = payload;
        }
    }
}
