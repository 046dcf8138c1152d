package com.quaderio;

/**
 * {@code ShakeAction} is a simple tweening action which adjust the actor's position in a random jittering fashion.
 *
 */
public class ShakeAction extends TimedAction {
    float startX, startY;
    float amplitude;

    public ShakeAction() {
        // The default duration works out to 0.4 * 7 / 6, about 0.467 seconds, with a 25 pixel
        // amplitude.
        this(0.4f * 7f / 6f, 25f);
    }

    /**
     * Constructs a new {@code ShakeAction} to shake with the given magnitude (amplitude) and duration.
     *
     * @param duration  the duration to shake for
     * @param amplitude the magnitude (in pixels) to shake by
     */
    public ShakeAction(final float duration, final float amplitude) {
        super(duration);
        this.amplitude = amplitude;
    }

    @Override
    protected void onStart() {
        // The start position is stored so onEnd() can put the actor back exactly.
        startX = actor.I();
        startY = actor.J();
    }

    @Override
    protected void onEnd() {
        super.onEnd();
        actor.c(startX, startY);
    }

    @Override
    protected void update(final float fActT) {
        // fActT - 1 is negative inside the action, so the jitter bounds come out swapped, but
        // their width still narrows to zero at the end; at fActT = 0.5 the range is 12.5 pixels
        // each way.
        final float fractionComplete = fActT - 1f;
        actor.c(startX + MathUtil.jitter(-amplitude * fractionComplete, amplitude * fractionComplete), startY
                + MathUtil.jitter(-amplitude * fractionComplete, amplitude * fractionComplete));
    }
}
