/*
 * Turns each notification event into a titled toast posted on the event bus, using the
 * notification's image as the icon path. Notifications without an image show no toast.
 */
package com.quaderio;

import com.quaderio.screen.annotations.ScreenAnnotations;

/**
 * Handler to display toasts for notification handling.
 *
 */
public class ToastEventHandler extends ManagedListener {
    public ToastEventHandler(App app) {
        super(app);
    }

    @ScreenAnnotations.ThreadedCall(listener = Notifications.NotificationEvent.class)
    private void showToast(final Notifications.NotificationEvent e) {
        NotificationService.Notification notification = e.notification;
        if (notification.image != null) {
            new TitledToast(notification.image, notification.title, notification.message).show();
        }
    }
}
