/*
 * Checks that FrameTimer gathers frame time and hands it out in whole 20 ms steps, keeping the
 * rest.
 */
package com.quaderio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FrameTimerTest {
    @Test
    public void frameTimeIsTakenOutInWholeStepsAndTheRestCarriesOver() {
        final FrameTimer timer = new FrameTimer(20);
        timer.update(0.015f);
        assertFalse(timer.hasStep());
        timer.update(0.050f);
        assertTrue(timer.hasStep());
        // 0.015 + 0.050 = 0.065 holds three steps, 0.060, all taken at once, and 0.005 stays.
        assertEquals(0.060f, timer.getStep(), 1e-6f);
        assertFalse(timer.hasStep());
        timer.update(0.015f);
        assertTrue(timer.hasStep());
        assertEquals(0.020f, timer.getStep(), 1e-6f);
        assertEquals(0f, timer.getStep(), 0f);
    }
}
