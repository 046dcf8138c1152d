/*
 * Slides the current screen out by one stage length, using SLIDE_OUT_STYLE over 0.2 seconds by
 * default, and reports itself not opaque. Its reverse is a SlideInTransition along
 * Direction.reverse(direction) with the slide-in defaults, not this transition's curve and
 * duration.
 */
package com.quaderio;

import com.quaderio.util.Direction;

/**
 * Slides out the top screen.
 *
 */
public class SlideOutTransition extends SlideTransition {

    public SlideOutTransition(final Direction direction) {
        this(direction, SLIDE_OUT_STYLE, 0.2f);
    }

    public SlideOutTransition(final Direction direction, final Interpolation interpolation, final float duration) {
        super(direction, interpolation, duration);
    }

    @Override
    public void begin() {
        super.begin();
    }

    @Override
    public ScreenTransition reverse() {
        return new SlideInTransition(Direction.reverse(direction));
    }

    @Override
    public void update(final float dt) {
        super.update(dt);
        // Runs the offset from 0 out to the full stage length.
        moveOffset(true);
    }

    @Override
    public boolean isOpaque() {
        return false;
    }
}
