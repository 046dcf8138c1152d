package com.quaderio;

/**
 * A list of numbers read into a data object, kept as floats.
 */
public class FloatList {
    public final float[] values;

    public FloatList(float[] values) {
        this.values = values;
    }
}
