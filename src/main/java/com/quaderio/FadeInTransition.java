package com.quaderio;

/**
 * Transition used to fade in a screen.
 */
public class FadeInTransition extends AbstractFadeTransition {

    /**
     * Uses 0.2 seconds on the default curve.
     */
    public FadeInTransition() {
        this(AbstractFadeTransition.DEFAULT_STYLE, 0.20f);
    }

    public FadeInTransition(final boolean inverted) {
        this();
        setInverted(inverted);
    }

    /**
     * Construct a fade-in transition.
     *
     * @param interpolation The easing curve for the transition.
     * @param duration      The amount of time (in seconds) it takes to fade in.
     */
    public FadeInTransition(final Interpolation interpolation, final float duration) {
        super(0f, 1f, interpolation, duration);
        // This constructor always sets inverted to true; the boolean constructor overrides it
        // afterward.
        setInverted(true);
    }

    @Override
    public boolean isOpaque() {
        return true;
    }

    @Override
    public ScreenTransition reverse() {
        // The reverse keeps the current inverted flag, so an inverted fade-in reverses into an
        // inverted fade-out.
        return new FadeOutTransition(interpolation, duration, inverted);
    }
}
