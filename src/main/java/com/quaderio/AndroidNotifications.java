package com.quaderio;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

/**
 * The device's notifications: clears those the app has posted, and hands a tapped notification's
 * intent on to the game's activity.
 */
public class AndroidNotifications implements NotificationService {
    private final Activity activity;
    private final Class<? extends Activity> mainActivityClass;

    public AndroidNotifications(Activity activity, Class<? extends Activity> mainActivityClass) {
        this.activity = Preconditions.checkNotNull(activity);
        this.mainActivityClass = mainActivityClass;
    }

    public static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Starts the activity with the received intent's action and extras.
     */
    public static void forwardIntent(Context context, Class<? extends Activity> activityClass, Intent received) {
        final Intent intent = new Intent(context, activityClass);
        intent.setAction(received.getAction());
        if (received.getExtras() != null) {
            intent.putExtras(received.getExtras());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Brings the game's activity forward for the notification with the given id.
     */
    @Override
    public void show(String id) {
        if (mainActivityClass == null) {
            return;
        }
        final Intent intent = new Intent(activity, mainActivityClass);
        intent.setAction("com.quaderio.notify");
        intent.putExtra("id", id);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    @Override
    public void clearAll() {
        final NotificationManager manager = getNotificationManager(activity);
        if (manager != null) {
            manager.cancelAll();
        }
    }

    @Override
    public void dispose() {
    }
}
