package com.quaderio;

/**
 * The text shown for a key sent by the server, such as a difficulty type.
 */
public final class DisplayText {
    private DisplayText() {
    }

    /** The string table's text for the key; a key that the table lacks is shown as it is. */
    public static String of(String key) {
        return DisplayFormatter.localize(key);
    }
}
