// Stands in for the timed-event analytics SDK on Android: events are written to the device log and sent nowhere.
package com.quaderio;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

public class AndroidEventTracker {
    private static final String TAG = "AndroidEventTracker";

    public AndroidEventTracker(Activity activity, Handler handler) {
    }

    public void logEvent(String eventName, long eventDuration, String parameters) {
        Log.v(TAG, eventName + " duration=" + eventDuration + " parameters=" + parameters);
    }
}
