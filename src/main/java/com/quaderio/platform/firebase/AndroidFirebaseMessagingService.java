/*
 * Bridges Firebase messaging to the app. getToken asynchronously fetches the instance ID token and
 * passes it to a callback, or passes null on failure. onNewToken forwards a refreshed token to the
 * app's Firebase object, but only when the app, its OS instance and that object all exist.
 */
package com.quaderio.platform.firebase;

import android.support.annotation.NonNull;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.quaderio.Action;
import com.quaderio.Task;
import com.quaderio.App;
import com.quaderio.AsyncResult;
import com.quaderio.CompleteListener;
import com.quaderio.debug.Log;

public class AndroidFirebaseMessagingService extends FirebaseMessagingService {

	public void getToken(Task.FailureCallback<String> cb) {
		FirebaseInstanceId.getInstance().getInstanceId().addCompleteListener(new CompleteListener<InstanceIdResult>() {
			@Override
			public void onComplete(@NonNull AsyncResult<InstanceIdResult> task) {
				// On failure the callback receives null rather than an error, so callers must
				// treat null as "no token".
				if (!task.isSuccessful()) {
					Log.logError("FirebaseInstanceId getInstanceId failed");
					Action.Dispatcher.accept(cb, null);
					return;
				}

				// Get new Instance ID token
				Action.Dispatcher.accept(cb, task.getResult().getToken());
			}
		});
	}

	/**
	 * This gets called when the token is created or refreshed.
	 */
	@Override
	public void onNewToken(String token)
	{
		Log.logVerboseFormat("FirebaseInstanceId refreshed token=%s", token);
		try {
			App os = App.getInstance();
			// Each link of the chain is null-checked, so a token that arrives with no app, OS
			// instance or Firebase object is only logged. Any exception thrown by the update is
			// swallowed.
			if (os != null && os.getOsInstance() != null && os.getOsInstance().getFirebase() != null) {
				os.getOsInstance().getFirebase().updateToken(token);
			}
		} catch (Exception e) {
		}
	}
}
