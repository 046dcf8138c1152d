package com.quaderio;

/**
 * A bar's value between a minimum and a maximum; subclasses draw it.
 */
public class BaseProgressBar extends Widget {
    private float min;
    private float max;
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

    /** The minimum value. */
    public float g() {
        return min;
    }

    /** The maximum value. */
    public float f() {
        return max;
    }

    /** Sets the maximum; the value is clamped to the new range. */
    public void setMaxValue(float max) {
        this.max = max;
        o(value);
    }

    /** Sets the minimum; the value is clamped to the new range. */
    public void setMinValue(float min) {
        this.min = min;
        o(value);
    }

    /** Sets the value, clamped to the minimum and maximum. */
    public void o(float value) {
        this.value = Math.max(min, Math.min(max, value));
    }
}
