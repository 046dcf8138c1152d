package com.quaderio;

/**
 * Transition used to fade out a screen.
 */
public class FadeOutTransition extends AbstractFadeTransition {

    /**
     * Uses 0.2 seconds on the default curve and stays non-inverted unless told otherwise.
     */
    public FadeOutTransition() {
        this(AbstractFadeTransition.DEFAULT_STYLE, 0.20f);
    }

    public FadeOutTransition(final boolean inverted) {
        this();
        setInverted(inverted);
    }

    /**
     * Construct a fade-out transition.
     *
     * @param interpolation The easing curve for the transition.
     * @param duration      The amount of time (in seconds) it takes to fade out.
     */
    public FadeOutTransition(final Interpolation interpolation, final float duration) {
        super(1f, 0f, interpolation, duration);
    }

    /**
     * Construct a fade-out transition.
     *
     * @param interpolation The easing curve for the transition.
     * @param duration      The amount of time (in seconds) it takes to fade out.
     * @param inverted      True if the blend mode should be inverted, false otherwise.
     */
    public FadeOutTransition(final Interpolation interpolation, final float duration, final boolean inverted) {
        this(interpolation, duration);
        setInverted(inverted);
    }

    /**
     * Not opaque because the screen fades to transparent, leaving what lies beneath visible.
     */
    @Override
    public boolean isOpaque() {
        return false;
    }

    @Override
    public ScreenTransition reverse() {
        // The reverse uses the two-argument constructor, so it comes back inverted whatever this
        // fade's flag was.
        return new FadeInTransition(interpolation, duration);
    }
}
