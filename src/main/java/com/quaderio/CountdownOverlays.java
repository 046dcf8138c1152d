/*
 * Static factories for countdown overlays; the one-argument form passes false, so the bar is
 * anchored to the left edge.
 */
package com.quaderio;

import com.quaderio.util.TimeUtils;

public class CountdownOverlays {
    public static StackTable createOverlay(final TimeUtils.Timestamp timestamp) {
        return createOverlayWithFlag(timestamp, false);
    }

    public static StackTable createOverlayWithFlag(final TimeUtils.Timestamp timestamp, boolean flippedOrientation) {
        return new CountdownOverlay(timestamp, flippedOrientation);
    }

}
