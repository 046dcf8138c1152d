/*
 * Reads the current locale, language and country from the context's resource configuration on
 * every call, so the results follow configuration changes.
 */
package com.quaderio;

import android.content.Context;

import java.util.Locale;

public class LocaleInfo {
    private static final String TAG = "GC_" + LocaleInfo.class.getSimpleName();

    private final Context context;

    public LocaleInfo(Context context){
        this.context = context;
    }

    public Locale getLocale() {
        return context.getResources().getConfiguration().locale;
    }

    public String getLanguage() {
        // Locale.getLanguage returns an empty string when no language is set.
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public String getCountry() {
        return context.getResources().getConfiguration().locale.getCountry();
    }

}
