/*
 * Answers DeviceLocaleInfo queries from Android build properties: the fixed string ANDROID as
 * country code, the OS release as language code, the manufacturer as variant, the model as display
 * name, and the default locale.
 */
package com.quaderio;

import android.os.Build;

import java.util.Locale;

public class AndroidDeviceInfo implements DeviceLocaleInfo {
    @Override
    public String getCountryCode() {
	    return "ANDROID";
    }

    @Override
    public String getLanguageCode() {
    	return Build.VERSION.RELEASE;
    }

    @Override
    public String getVariant() {
	    return Build.MANUFACTURER;
    }

    @Override
    public String getDisplayName() {
	    return Build.MODEL;
    }

    @Override
    public Locale getLocale() {
    	return Locale.getDefault();
    }
}
