/*
 * Traces the clock filter through unpinned, pinned and reset ticks.
 */
package com.quaderio;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PinnedClockFilterTest {
    @Test
    public void pinnedTicksAdvanceByTheRawClockAndUnpinnedTicksNeverGoBack() {
        final ClockFilter filter = new PinnedClockFilter();
        assertEquals(100L, filter.filter(100, 100, false));
        assertEquals(100L, filter.filter(90, 90, false));

        // The first pinned tick takes the second argument, 5000; the next adds the first
        // argument's step, 1016 - 1000 = 16, giving 5016 and ignoring 9999.
        assertEquals(5000L, filter.filter(1000, 5000, true));
        assertEquals(5016L, filter.filter(1016, 9999, true));

        // Leaving the pin sets a new floor at 4000, so 3990 is held at 4000.
        assertEquals(4000L, filter.filter(1030, 4000, false));
        assertEquals(4000L, filter.filter(1040, 3990, false));
        assertEquals(4100L, filter.filter(1050, 4100, false));
    }

    @Test
    public void resetDropsTheFloorAndThePinnedState() {
        final ClockFilter filter = new PinnedClockFilter();
        filter.filter(10, 500, false);
        filter.reset();
        assertEquals(50L, filter.filter(30, 50, false));

        filter.filter(40, 70, true);
        filter.reset();
        assertEquals(80L, filter.filter(45, 80, true));
    }
}
