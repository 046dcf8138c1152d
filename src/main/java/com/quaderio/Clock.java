/*
 * Process-wide clock: now() asks whichever TimeSource setClock installed last, starting with a
 * DefaultTimeSource.
 */
package com.quaderio;

public class Clock {
    private static TimeSource clock = new DefaultTimeSource();

    private Clock() {
    }

    public static long now() {
        return clock.now();
    }

    public static void setClock(TimeSource clock) {
        Clock.clock = clock;
    }
}
