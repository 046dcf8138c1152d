package com.quaderio;

/**
 * Interpolates between two integer values.
 */
public interface CurveInterpolation {
    /** Straight-line interpolation: alpha 0 gives from, alpha 1 gives to. */
    CurveInterpolation DEFAULT = (from, to, alpha) -> from + (to - from) * alpha;

    float apply(int from, int to, float alpha);
}
