/*
 * A pause effect that runs the contracting ripple from 1 to 0 over 0.2 seconds by default. It
 * reports itself not opaque, and its reverse is a ResumeTransition with Interpolation.d and the
 * same duration.
 */
package com.quaderio;

public class PauseTransition extends ContractingRippleWidget {
    public PauseTransition() {
        this(Interpolation.e, 0.20f);
    }

    public PauseTransition(final Interpolation interpolation, final float duration) {
        super(1, 0, interpolation, duration);
    }

    @Override
    public boolean isOpaque() {
        return false;
    }

    @Override
    public ScreenTransition reverse() {
        return new ResumeTransition(Interpolation.d, duration);
    }
}
