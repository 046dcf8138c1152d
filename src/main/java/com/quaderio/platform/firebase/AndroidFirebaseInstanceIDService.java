package com.quaderio.platform.firebase;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.quaderio.app.AppUtils;
import com.quaderio.AppContext;

/** Service that handles calls from the FCM SDK. */
public class AndroidFirebaseInstanceIDService extends FirebaseInstanceIdService {
	/**
	 * Returns null when the Firebase instance lookup throws; the failure is reported through
	 * AppUtils instead of propagating.
	 */
	public String getToken() {
		String refreshedToken = null;
		try {
			refreshedToken = FirebaseInstanceId.getInstance().getToken();
		} catch (Exception e) {
			// firebase probably not initialized yet
			AppUtils.handleException(new IllegalStateException("FirebaseInstanceId not initialized?"));
		}
		return refreshedToken;
	}

	@Override
	public void onTokenRefresh() {
		// Get updated InstanceID token.
		try {
			AppContext context = AppContext.getInstance();
			// Each link in the chain may still be null during startup, so the refresh is silently
			// dropped until Firebase support exists.
			if (context != null && context.getPlatform() != null && context.getPlatform().getFirebase() != null) {
				// The token passed on may be null if getToken failed.
				context.getPlatform().getFirebase().updateToken(getToken());
			}
		} catch (Exception e) {

		}
	}
}
