/*
 * A resume effect that runs the animated ripple from 0 to 1 over 0.2 seconds by default and
 * reports itself opaque. Its reverse is a PauseTransition with Interpolation.e and the same
 * duration.
 */
package com.quaderio;

public class ResumeTransition extends AnimatedRippleWidget {
    private boolean holding;

    public ResumeTransition() {
        this(Interpolation.d, 0.20f);
    }

    public ResumeTransition(final Interpolation interpolation, final float duration) {
        super(0f, 1f, interpolation, duration);
    }

    @Override
    public void begin() {
        super.begin();

        if (holding) {
        }
    }

    @Override
    public boolean isOpaque() {
        return true;
    }

    @Override
    public ScreenTransition reverse() {
        return new PauseTransition(Interpolation.e, duration);
    }

    /**
     * Sets the holding flag.
     *
     * @param holding The new holding flag.
     */
    public void setHolding(final boolean holding) {
        this.holding = holding;
    }
}
