package com.quaderio;

/**
 * A bar's value between a minimum and a maximum; subclasses draw it.
 */
public class BaseProgressBar extends Widget {
    private final float min;
    private final float max;
    private float value;

    public BaseProgressBar(float min, float max) {
        this.min = min;
        this.max = max;
        this.value = min;
    }

    /** The current value. */
    public float e() {
        return value;
    }

    /** The maximum value. */
    public float f() {
        return max;
    }

    /** Sets the value, clamped to the minimum and maximum. */
    public void o(float value) {
        this.value = Math.max(min, Math.min(max, value));
    }
}
