package com.quaderio;

/**
 * Draws the frames of a native video player into a GL texture.
 */
public abstract class VideoRenderer implements Disposable {
    /** The vertices of the quad the video is drawn on, as a triangle fan. */
    public static final int VERTEX_COUNT = 4;

    @Override
    public abstract void dispose();

    public abstract int getWidth();

    public abstract int getHeight();

    protected abstract void createTextures();

    /** The fragment shader that samples the video texture. */
    protected abstract String fragmentShader();

    /** Takes the latest decoded frame into the texture. */
    protected abstract void updateFrame();
}
