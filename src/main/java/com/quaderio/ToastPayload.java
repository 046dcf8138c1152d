package com.quaderio;

/**
 * Event carrying a key, a text and two untyped values, plus a handled flag that starts false and
 * stays writable.
 */
public class ToastPayload extends Event {
    public final String key, text;
    public final Object first, second;

    public boolean handled;

    /**
     * Create a toast payload
     */
    public ToastPayload(final String key, final String text, final Object first, final Object second) {
        this.key = key;
        this.text = text;
        this.first = first;
        this.second = second;
    }
}
