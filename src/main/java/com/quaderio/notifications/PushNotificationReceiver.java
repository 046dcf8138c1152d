/*
 * Handles incoming push intents on Android. Send-error and deleted-message types are only logged.
 * Any other push gets an id made from its text and is either posted as an in-app event, when the
 * app instance exists and the process is in the foreground, or shown as a system notification that
 * targets the main activity. Ordered broadcasts are answered with RESULT_OK whichever branch ran.
 */
package com.quaderio.notifications;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quaderio.AndroidActivity;
import com.quaderio.App;
import com.quaderio.PushMessaging;
import com.quaderio.AppContext;
import com.quaderio.NotificationDisplay;
import com.quaderio.PushEvents;
import com.quaderio.NotificationService;

/**
 * {@link BroadcastReceiver} for receiving push notification intents.
 */
public class PushNotificationReceiver extends BroadcastReceiver {
    /**
     * Builds the id from the text's hashCode, so two pushes with identical text get the same id,
     * for example "push_" followed by the hash of "hi". A null message always maps to "push_null".
     */
    private static String getId(String message) {
        if (message == null) {
            return "push_null";
        }
        return "push_" + message.hashCode();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The push helper decides the message type, and that type picks one of the three branches
        // below.
        String messageType = PushMessaging.getInstance(context).getMessageType(intent);

        if ("send_error".equals(messageType)) {
            Log.v("Push", "Push notification send error: " + intent.getExtras().toString());
        } else if ("deleted_messages".equals(messageType)) {
            Log.v("Push", "Push notification deleted messages on server: " + intent.getExtras().toString());
        } else {
            String message = intent.getStringExtra("message");
            String id = getId(message);
            String sound = intent.getStringExtra("sound");
            String deeplink = intent.getStringExtra("deeplink");

            Log.v("Push", "Push notification received: " + intent.getExtras().toString());

            //If the game is currently in the foreground, fire the PushNotificationReceived and don't show a notification.

            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
            // getMyMemoryState fills the empty info object with this process's importance, which
            // the next check reads.
            ActivityManager.getMyMemoryState(process);
            // Both conditions must hold. A running foreground process with no App instance still
            // falls through to a system notification.
            if (App.getInstance() != null && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                Log.v("Push", "Currently in-game, publishing the PushNotificationReceived");
                AppContext.getEventBus().post(new PushEvents.PushNotificationReceived(id, "Beat Fever", message, deeplink));
            } else {
                Log.v("Push", "We are not on the foreground, show notification");
                NotificationService.Notification notification = new NotificationService.Notification(id, "Beat Fever", message, sound, deeplink);
                NotificationDisplay.show(context, AndroidActivity.class, notification);
            }
        }
        // Result codes only mean something for ordered broadcasts, so the code is set only then.
        if (isOrderedBroadcast()) {
            setResultCode(Activity.RESULT_OK);
        }
    }
}
