/*
 * Service contract for showing one notification by id and clearing all of them, plus the
 * Notification record and the NotificationEvent that carries one to listeners.
 */
package com.quaderio;

/** Shows notifications to the user. */
public interface NotificationService extends Disposable {
    public static class Notification {
        /** Identifier of this notification. */
        public final String id;

        /** Message. */
        public final String message;
        /** Title. */
        public final String title;
        /** Sound to play. */
        public final String sound;
        /** Image. */
        public String image;
        /** Deeplink. */
        public final String deeplink;
        /**
         * Mutable and false after construction, and never set by this class; image is likewise
         * left null by the constructor.
         */
        public boolean shown;

        public Notification(String id, String title, String message, String sound, String deeplink) {
            this.id = id;
            this.title = title;
            this.message = message;
            this.sound = sound;
            this.deeplink = deeplink;
        }

        @Override
        public String toString() {
            // Builds an XML-like tag without escaping, so quotes inside values pass through and
            // null fields print as null; for example, an id of n1 with no sound gives
            // sound="null".
            return "<Notification" + " id=\"" + id + "\"" + " title=\"" + title + "\"" + " sound=\"" + sound + "\"" + " message=\"" + message + "\"" + " image=\"" +
                    image + "\"" + " deeplink=\"" + deeplink + "\"" + "/>";
        }
    }

    public static class NotificationEvent extends Event {
        public final Notification notification;

        public NotificationEvent(Notification notification) {
            this.notification = notification;
        }
    }

    /** Shows the notification with this id. */
    public void show(String id);

    /** Clears all notifications. */
    public void clearAll();
}
