package com.quaderio;

/**
 * The zoom of the viewport over the base resolution; a resize sets it back to 1.
 */
public final class ViewportZoom {
    public static float zoom = 1.0f;

    private ViewportZoom() {
    }
}
