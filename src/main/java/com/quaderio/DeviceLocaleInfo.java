/*
 * Read-only accessors for the device locale's codes, variant, display name and Locale object.
 */
package com.quaderio;

import java.util.Locale;

public interface DeviceLocaleInfo {
    public String getLanguageCode();

    public String getCountryCode();

    public String getVariant();

    public String getDisplayName();

    public Locale getLocale();
}
