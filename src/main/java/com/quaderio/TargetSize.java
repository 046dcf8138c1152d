package com.quaderio;

/** The size in pixels that a texture is scaled to when it is prepared. */
public class TargetSize {
    public final int width;
    public final int height;

    public TargetSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
