/*
 * Wraps a string as a value object. of maps null and "" to one shared EMPTY instance and creates a
 * new wrapper otherwise; equality and hashing follow the wrapped string.
 */
package com.quaderio;

/**
 * Immutable string value with a shared empty instance.
 *
 */
public class TextValue {
    private static final TextValue EMPTY = new TextValue("");

    public static synchronized TextValue empty() {
        return EMPTY;
    }

    private final String value;

    /**
     * Protected, so code outside the package and subclasses obtains values only through of or
     * empty.
     */
    protected TextValue(String value) {
        this.value = value;
    }

    public static TextValue of(String value) {
        return value == null || value.equals("") ? TextValue.empty() : new TextValue(value);
    }

    public String getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((value == null) ? 0 : value.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class comparison: a subclass instance never equals a plain TextValue holding the
        // same string.
        if (getClass() != obj.getClass()) {
            return false;
        }
        TextValue other = (TextValue) obj;
        // value can be null only through a subclass, since of never passes null; two null values
        // count as equal.
        if (value == null) {
            if (other.value != null) {
                return false;
            }
        } else if (!value.equals(other.value)) {
            return false;
        }
        return true;
    }
}
