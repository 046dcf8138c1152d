/*
 * Event carrying a single enabled flag that is fixed at construction.
 */
package com.quaderio;

public class FlagEvent extends Event {
    public final boolean enabled;

    public FlagEvent(final boolean enabled) {
        super();
        this.enabled = enabled;
    }
}
