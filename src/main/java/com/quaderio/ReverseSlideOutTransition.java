/*
 * A slide-out whose reverse is a ReverseSlideInTransition along Direction.reverse(direction). That
 * reverse gets the default slide-in curve and 0.2-second duration, not this transition's.
 */
package com.quaderio;

import com.quaderio.util.Direction;

public class ReverseSlideOutTransition extends SlideOutTransition {
    public ReverseSlideOutTransition(final Direction direction, final Interpolation interpolation, final float duration) {
        super(direction, interpolation, duration);
    }

    @Override
    public ScreenTransition reverse() {
        return new ReverseSlideInTransition(Direction.reverse(direction));
    }
}
