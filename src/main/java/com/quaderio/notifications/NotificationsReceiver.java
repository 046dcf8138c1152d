package com.quaderio.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quaderio.AndroidActivity;
import com.quaderio.AndroidNotifications;
import com.quaderio.App;

/**
 * Receives Notification {@code Intent}s, possibly passes them along to be handled via the {@link App}
 * 
 */
public class NotificationsReceiver extends BroadcastReceiver {

	/**
	 * Forwards every received intent to AndroidActivity; the log line only records whether the
	 * app's event bus existed at receipt time.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.v("NotificationsReceiver", "Received intent, App.exists()=" + App.hasEventBus());

		AndroidNotifications.forwardIntent(context, AndroidActivity.class, intent);
	}

}
