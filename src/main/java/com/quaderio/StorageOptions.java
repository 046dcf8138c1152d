/*
 * Holds a flag set whose defaults are visible, not locked, not read-only and not hidden.
 */
package com.quaderio;

public class StorageOptions {
    public static class StorageFlags {
        public boolean visible = true;
        public boolean locked;
        public boolean readOnly;
        public boolean hidden;
    }
}
