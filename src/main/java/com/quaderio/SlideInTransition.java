/*
 * Slides the current screen into place from one stage length away, using SLIDE_STYLE over 0.2
 * seconds by default, and reports itself opaque. Its reverse slides out along
 * Direction.reverse(direction) with the same curve and duration.
 */
package com.quaderio;

import com.quaderio.util.Direction;

/**
 * Slides in the screen.
 *
 */
public class SlideInTransition extends SlideTransition {

    public SlideInTransition(final Direction direction) {
        this(direction, SLIDE_STYLE, 0.2f);
    }

    public SlideInTransition(final Direction direction, final Interpolation interpolation, final float duration) {
        super(direction, interpolation, duration);
    }

    @Override
    public ScreenTransition reverse() {
        return new SlideOutTransition(Direction.reverse(direction), interpolation, duration);
    }

    @Override
    public void update(final float dt) {
        super.update(dt);
        // Passing false moves the offset toward 0, ending with the screen in place.
        moveOffset(false);
    }

    @Override
    public boolean isOpaque() {
        return true;
    }
}
