package com.quaderio;

import android.app.Activity;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

/**
 * Class used to obtain advertising id-related data from GAIC.
 *
 */
public class AdvertisingIds {

	/**
	 * @param context activity context to create Google Advertising Identity Client
	 * @return GAID
	 * @throws IllegalStateException
	 * @throws GooglePlayServicesRepairableException
	 * @throws IOException
	 * @throws GooglePlayServicesNotAvailableException
	 */
	public static String getAdvertisingId(Activity context) throws IllegalStateException, GooglePlayServicesRepairableException, IOException, GooglePlayServicesNotAvailableException {
		// Blocking Play Services call; the throws clause lists what it may raise.
		return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
	}

	/**
	 * @param context activity context to create Google Advertising Identity Client
	 * @return whether limited ad tracking is enabled
	 * @throws IllegalStateException
	 * @throws GooglePlayServicesRepairableException
	 * @throws IOException
	 * @throws GooglePlayServicesNotAvailableException
	 */
	public static boolean isAdTrackingLimited(Activity context) throws IllegalStateException, GooglePlayServicesRepairableException, IOException, GooglePlayServicesNotAvailableException {
		// The same lookup as getAdvertisingId, reading only the limit-tracking flag.
		return AdvertisingIdClient.getAdvertisingIdInfo(context).isLimitAdTrackingEnabled();
	}

}
