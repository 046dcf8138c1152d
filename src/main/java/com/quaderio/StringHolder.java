/*
 * Holds a string that equals and hashCode compare by value, with null hashing to 0.
 */
package com.quaderio;

public class StringHolder {
    public transient String cachedValue;

    @Override
    public boolean equals(Object obj) {
        return obj instanceof StringHolder && ObjectUtils.equal(cachedValue, ((StringHolder) obj).cachedValue);
    }

    @Override
    public int hashCode() {
        return cachedValue == null ? 0 : cachedValue.hashCode();
    }
}
