/*
 * A slide-in whose reverse is a ReverseSlideOutTransition along Direction.reverse(direction),
 * keeping this transition's curve and duration. Otherwise it behaves like SlideInTransition.
 */
package com.quaderio;

import com.quaderio.util.Direction;

public class ReverseSlideInTransition extends SlideInTransition {
    public ReverseSlideInTransition(Direction direction) {
        super(direction);
    }

    public ReverseSlideInTransition(final Direction direction, final Interpolation interpolation, final float duration) {
        super(direction, interpolation, duration);
    }

    @Override
    public ScreenTransition reverse() {
        return new ReverseSlideOutTransition(Direction.reverse(direction), interpolation, duration);
    }
}
