/*
 * Converts a value to a key and a key back to a value.
 */
package com.quaderio;

public interface StringMapper {
    public String toKey(String value);

    public String fromKey(String key);
}
