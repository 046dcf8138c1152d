/*
 * Declares the current locale and formatting of a string under a key.
 */
package com.quaderio;

public interface Localizer {
    String getLocale();

    String format(String key, String string);
}
