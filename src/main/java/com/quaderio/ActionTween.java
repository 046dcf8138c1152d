package com.quaderio;

/**
 * Tweens a value from a start to an end over a duration and hands each step's value to a
 * listener.
 */
public class ActionTween extends Actions.Temporal {
    /**
     * Receives the tweened value on each step.
     */
    public interface Listener {
        void onTween(float value);
    }

    private final float from;
    private final float to;
    private final Listener listener;

    public ActionTween(float duration, float from, float to, Listener listener) {
        super(duration, null);
        this.from = from;
        this.to = to;
        this.listener = listener;
    }

    /**
     * Sets the easing of the tween.
     */
    public void setInterpolation(Interpolation interpolation) {
        this.interpolation = interpolation;
    }

    @Override
    protected void update(float percent) {
        if (listener != null) {
            listener.onTween(from + (to - from) * percent);
        }
    }
}
