/*
 * Tests how KeyframePlayback maps elapsed time into one iteration of a given duration for forward,
 * reverse and ping-pong play, with a repeat count where -1 loops.
 */
package com.quaderio.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class KeyframePlaybackTest {
    @Test
    public void playbackMapsElapsedTimeIntoOneIterationByTypeAndRepeatCount() {
        final KeyframePlayback forwardTwice = KeyframePlayback.obtain(KeyframePlayback.Type.FORWARD, 1);
        // Repeat 1 plays twice: 3 s into a 2 s iteration is 1, and from 4 s on the time holds at 2
        // and the playback is finished.
        assertEquals(1f, forwardTwice.evaluate(3f, 2f), 1e-6f);
        assertEquals(2f, forwardTwice.evaluate(5f, 2f), 1e-6f);
        assertFalse(forwardTwice.isFinished(3.9f, 2f));
        assertTrue(forwardTwice.isFinished(4f, 2f));

        assertEquals(1f, KeyframePlayback.obtain(KeyframePlayback.Type.FORWARD, -1).evaluate(5f, 2f), 1e-6f);

        final KeyframePlayback reverseLoop = KeyframePlayback.obtain(KeyframePlayback.Type.REVERSE, -1);
        // 4.5 s is 0.5 into the third iteration, played backwards: 1.5.
        assertEquals(1.5f, reverseLoop.evaluate(4.5f, 2f), 1e-6f);
        assertFalse(reverseLoop.isFinished(1000f, 2f));

        final KeyframePlayback pingPongLoop = KeyframePlayback.obtain(KeyframePlayback.Type.PING_PONG, -1);
        assertEquals(0.5f, pingPongLoop.evaluate(0.5f, 2f), 1e-6f);
        // Odd iterations run back: 2.5 s gives 1.5, and 5 s, forward again in the third iteration,
        // gives 1.
        assertEquals(1.5f, pingPongLoop.evaluate(2.5f, 2f), 1e-6f);
        assertEquals(1f, pingPongLoop.evaluate(5f, 2f), 1e-6f);

        final KeyframePlayback pingPongOnce = KeyframePlayback.obtain(KeyframePlayback.Type.PING_PONG, 1);
        assertEquals(1.5f, pingPongOnce.evaluate(2.5f, 2f), 1e-6f);
        assertEquals(3f, KeyframePlayback.obtain(KeyframePlayback.Type.PING_PONG, 0).evaluate(3f, 3f), 1e-6f);

        KeyframePlayback.recycle(forwardTwice);
        assertEquals(2f, KeyframePlayback.obtain().evaluate(7f, 2f), 1e-6f);
    }
}
