package com.quaderio;

/**
 * Events for messages pushed to the device.
 */
public final class PushEvents {
    private PushEvents() {
    }

    /** A message pushed on a topic, with its raw data. */
    public static class Message extends Event {
        public final String topic;
        public final String data;

        public Message(String topic, String data) {
            this.topic = topic;
            this.data = data;
        }
    }

    /** A push notification that arrived while the game was in the foreground. */
    public static class PushNotificationReceived extends Event {
        public final String id;
        public final String title;
        public final String message;
        public final String deeplink;

        public PushNotificationReceived(String id, String title, String message, String deeplink) {
            this.id = id;
            this.title = title;
            this.message = message;
            this.deeplink = deeplink;
        }
    }
}
