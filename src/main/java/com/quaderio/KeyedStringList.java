package com.quaderio;

import com.badlogic.gdx.utils.Array;

/**
 * A key with a list of string values and a title.
 */
public class KeyedStringList {
    public final Array<String> values = new Array<String>();
    public String key;
    public String title;

    public KeyedStringList() {
    }

    @SuppressWarnings("unused")
    public KeyedStringList(final String newKey, final Array<String> newValues) {
        key = newKey;
        if (newValues != null) {
            // A null list leaves values empty; title is never set by this constructor.
            values.a(newValues);
        }
    }
}
