package com.quaderio;

import android.app.Activity;
import android.content.Context;

import com.badlogic.gdx.utils.Array;
import com.quaderio.notifications.ShowNotification;

/**
 * Shows a notification in the system tray, grouped with the ones shown before it.
 */
public final class NotificationDisplay {
    /** The notifications shown so far, newest first, listed together in the tray. */
    private static final Array<NotificationService.Notification> shown = new Array<>();

    private NotificationDisplay() {
    }

    /** Shows the notification; tapping it opens the given activity. */
    public static void show(Context context, Class<? extends Activity> activityClass, NotificationService.Notification notification) {
        new ShowNotification(context, activityClass, shown, notification).execute();
    }
}
