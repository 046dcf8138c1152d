package com.quaderio;

import com.badlogic.gdx.math.Matrix4;

/**
 * The batch that the screens draw with, together with the camera whose matrix it projects with.
 */
public class RenderContext extends SpriteBatch {
    private final ResolutionInfo camera;

    public RenderContext() {
        this(new ResolutionInfo());
    }

    public RenderContext(final ResolutionInfo camera) {
        this.camera = camera;
    }

    public ResolutionInfo getCamera() {
        return camera;
    }

    /** The projection matrix. */
    public Matrix4 getMatrix() {
        return k();
    }
}
