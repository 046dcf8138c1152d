/*
 * One shared fallback ElementInfo named "UNKNOWN" with multiplier 1; the private constructor keeps
 * INSTANCE the only instance.
 */
package com.quaderio;

public final class UnknownElementInfo implements ElementInfo {
    public static final UnknownElementInfo INSTANCE = new UnknownElementInfo();

    private UnknownElementInfo() {
    }

    @Override
    public float getMultiplier() {
        return 1;
    }

    @Override
    public String getName() {
        return "UNKNOWN";
    }
}
