package com.quaderio;

import java.util.HashSet;
import java.util.Set;

/**
 * The GL capabilities, such as blending, that are switched on for the next draw.
 */
public class RenderState {
    private final Set<Integer> enabled = new HashSet<>();

    public void reset() {
        enabled.clear();
    }

    public void enable(final int capability) {
        enabled.add(capability);
    }
}
