/*
 * Loop modes for symbol instances, parsed from the loop type names in the animation data.
 */
package com.quaderio.flanimation;

import java.io.Serializable;

public enum LoopBehavior implements Serializable {
    NONE, LOOP, PLAY_ONCE, SINGLE_FRAME;

    public static LoopBehavior fromName(String name) {
        if (name == null) {
            return NONE;
        } else if (name.equals("single frame")) {
            return SINGLE_FRAME;
        } else if (name.equals("loop")) {
            return LOOP;
        } else if (name.equals("play once")) {
            return PLAY_ONCE;
        }
        // Names must match exactly, including case; any other string throws.
        throw new UnsupportedOperationException("Unknown name=" + name);
    }
}
