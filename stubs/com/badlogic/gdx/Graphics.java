// Stands in for the engine's Graphics: the surface size, the frame timing and the GL context of the running backend.
package com.badlogic.gdx;

import android.view.View;

import com.badlogic.gdx.graphics.ContextManager;

public class Graphics {
    private final View view;
    private final ContextManager contextManager = new ContextManager();
    private int width, height, viewportX;
    private long lastFrameNanos = -1, fpsStartNanos;
    private float deltaTime, rawDeltaTime;
    private int fps, framesThisSecond;

    public Graphics(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getViewportX() {
        return viewportX;
    }

    public float getDeltaTime() {
        return deltaTime;
    }

    public float getRawDeltaTime() {
        return rawDeltaTime;
    }

    public int getFramesPerSecond() {
        return fps;
    }

    public ContextManager getContextManager() {
        return contextManager;
    }

    /** Called at the start of each frame: updates the delta time and the frames per second. */
    public void frameStart(long nanos) {
        if (lastFrameNanos < 0) {
            lastFrameNanos = nanos;
            fpsStartNanos = nanos;
        }
        rawDeltaTime = (nanos - lastFrameNanos) / 1e9f;
        deltaTime = rawDeltaTime;
        lastFrameNanos = nanos;
        framesThisSecond++;
        if (nanos - fpsStartNanos >= 1000000000L) {
            fps = framesThisSecond;
            framesThisSecond = 0;
            fpsStartNanos = nanos;
        }
    }
}
