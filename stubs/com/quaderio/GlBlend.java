// Stands in for the engine's GL state helper: nothing is drawn here, so it records the capabilities and blend function asked for without touching GL.
package com.quaderio;

import java.util.HashSet;
import java.util.Set;

public final class GlBlend {
    /** Held while a renderer changes the shared GL state. */
    public static final Object lock = new Object();

    private static final Set<Integer> enabled = new HashSet<>();
    private static final int[] function = new int[4];
    private static RenderState renderState;

    private GlBlend() {
    }

    public static synchronized void enable(int capability) {
        enabled.add(capability);
    }

    public static synchronized void disable(int capability) {
        enabled.remove(capability);
    }

    public static void setFunction(int srcRGB, int dstRGB, int srcAlpha, int dstAlpha) {
        blendFuncSeparate(srcRGB, dstRGB, srcAlpha, dstAlpha);
    }

    public static synchronized void blendFuncSeparate(int srcRGB, int dstRGB, int srcAlpha, int dstAlpha) {
        function[0] = srcRGB;
        function[1] = dstRGB;
        function[2] = srcAlpha;
        function[3] = dstAlpha;
    }

    /** Back to no capability enabled and no blend function set. */
    public static synchronized void reset() {
        enabled.clear();
        java.util.Arrays.fill(function, 0);
    }

    /** The render state shared by the renderers. */
    public static synchronized RenderState getRenderState() {
        if (renderState == null) {
            renderState = create();
        }
        return renderState;
    }

    /** A new render state of its own. */
    public static RenderState create() {
        return new RenderState();
    }
}
