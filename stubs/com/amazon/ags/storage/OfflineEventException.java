// Stand-in for the Amazon GameCircle SDK (com.amazon.ags).
package com.amazon.ags.storage;

public class OfflineEventException extends Exception {
    public OfflineEventException(String message) {
        super(message);
    }
}
