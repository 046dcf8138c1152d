package com.quaderio.android;

import android.app.Activity;

import com.quaderio.BillingProvider;

/**
 * Information about the current build variant.
 */
public interface BuildVariant {
	boolean isDebugBuild();

	boolean supportsInAppBilling();

	boolean supportsPushNotifications();

	BillingProvider createBilling(Activity gameActivity);

	PushProvider getPushProvider();

	/** Push providers supported. */
	public enum PushProvider {
		/**
		 * Only these two push providers are defined.
		 */
		AMAZON, GOOGLE
	}
}
