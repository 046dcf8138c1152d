package com.quaderio;

import com.quaderio.ui.widgets.NotificationDot;

/**
 * The in-app notifications: the event that announces one, and the look of the dot that counts them.
 */
public final class Notifications {
    private Notifications() {
    }

    /** Posted when a notification arrives. */
    public static class NotificationEvent extends Event {
        public final NotificationService.Notification notification;

        public NotificationEvent(NotificationService.Notification notification) {
            this.notification = notification;
        }
    }

    /** The dot style of notification counts. */
    public static class Source extends NotificationDot.DotConfig {
    }
}
