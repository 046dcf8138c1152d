/*
 * Event carrying two strings, first and second, either of which may be null.
 */
package com.quaderio;

/**
 *  Carries String pair info.
 */
public class StringPairEvent extends Event {
    public final String first;
    public final String second;

    public StringPairEvent (String first, String second) {
        this.first = first;
        this.second = second;
    }
}
