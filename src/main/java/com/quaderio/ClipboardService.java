package com.quaderio;

/**
 * Puts text on the device's clipboard.
 */
public interface ClipboardService {
    /**
     * Copies the text, then runs the callback on the main thread.
     */
    void copyText(String text, Task callback);
}
