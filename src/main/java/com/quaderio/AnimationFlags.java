package com.quaderio;

/**
 * Switches shared by animated widgets; fast shortens their transitions.
 */
public final class AnimationFlags {
    public static boolean fast = false;

    private AnimationFlags() {
    }
}
