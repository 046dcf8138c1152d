/*
 * Persists one domain's strings and numbers in two private shared-preferences files,
 * "<domain>.strings" and "<domain>.numbers". Numbers are written as their text and parsed back
 * when read, so both files hold only strings.
 */
package com.quaderio;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

/**
 * A key-value store kept in the activity's shared preferences under its domain: strings and
 * numbers each in a file of their own.
 */
public class AndroidKeyValueStore implements KeyValueStore {
    private final String domain;
    private final Handler handler;
    private final SharedPreferences strings;
    private final SharedPreferences numbers;

    public AndroidKeyValueStore(Activity activity, Handler handler, String domain) {
        this.domain = Preconditions.checkNotNull(domain);
        this.handler = handler;
        // E.g. domain "save" uses the files "save.strings" and "save.numbers", so stores with
        // different domains never share keys.
        this.strings = activity.getSharedPreferences(domain + ".strings", Context.MODE_PRIVATE);
        this.numbers = activity.getSharedPreferences(domain + ".numbers", Context.MODE_PRIVATE);
    }

    @Override
    public String getName() {
        return domain;
    }

    @Override
    public boolean hasNumberKey(String key) {
        return numbers.contains(key);
    }

    @Override
    public boolean hasStringKey(String key) {
        return strings.contains(key);
    }

    @Override
    public String getString(String key) {
        return strings.getString(key, null);
    }

    @Override
    public Map<String, String> getStrings() {
        final Map<String, String> result = new HashMap<>();
        for (Map.Entry<String, ?> entry : strings.getAll().entrySet()) {
            // Every stored value is turned into text with String.valueOf.
            result.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Whole numbers come back as Long, others as Double.
     */
    @Override
    public Map<String, Number> getNumbers() {
        final Map<String, Number> result = new HashMap<>();
        for (Map.Entry<String, ?> entry : numbers.getAll().entrySet()) {
            final String value = String.valueOf(entry.getValue());
            // Text such as "3" parses as Long 3, while "2.5" or "3.0" fails the Long parse and
            // comes back as a Double.
            try {
                result.put(entry.getKey(), Long.parseLong(value));
            } catch (NumberFormatException e) {
                result.put(entry.getKey(), Double.parseDouble(value));
            }
        }
        return result;
    }

    @Override
    public void putString(String key, String value) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read straight after sees the new value.
        strings.edit().putString(key, value).apply();
    }

    @Override
    public void putNumber(String key, Number value) {
        // An Integer 3 is stored as "3" and read back as Long 3; a float 3.0f is stored as "3.0"
        // and read back as Double 3.0.
        numbers.edit().putString(key, String.valueOf(value)).apply();
    }

    @Override
    public KeyValueStore withString(String key, String value) {
        putString(key, value);
        // Returning the store lets puts be chained.
        return this;
    }

    @Override
    public KeyValueStore withNumber(String key, Number value) {
        putNumber(key, value);
        return this;
    }
}
