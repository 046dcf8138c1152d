package com.quaderio;

/**
 * Integer arithmetic helpers.
 */
public final class IntMath {
    private IntMath() {
    }

    /** The quotient rounded up, for a non-negative dividend and a positive divisor */
    public static int ceilDivide(int dividend, int divisor) {
        return (dividend + divisor - 1) / divisor;
    }
}
