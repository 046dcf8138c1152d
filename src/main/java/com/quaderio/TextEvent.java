package com.quaderio;

/**
 * This event is posted as a general Text event that carries the text.
 *
 */
public class TextEvent extends Event {
    public final String text;

    TextEvent(final String text) {
        // Null text is rejected at construction.
        this.text = Preconditions.checkNotNull(text);
    }
}
