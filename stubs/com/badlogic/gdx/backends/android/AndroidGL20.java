// Stands in for the engine's Android GL20: no GL context here, so every call draws nothing.
package com.badlogic.gdx.backends.android;

import com.badlogic.gdx.graphics.GL20;

import java.nio.Buffer;
import java.nio.IntBuffer;

/**
 * Every GL call returns at once with no effect and glGetString answers fixed text, unlike the real
 * Android backend, which hands each call to the device's OpenGL ES driver.
 */
public class AndroidGL20 implements GL20 {
    @Override
    public void glClearColor(float red, float green, float blue, float alpha) {
    }

    @Override
    public void glClear(int mask) {
    }

    @Override
    public String glGetString(int name) {
        switch (name) {
            case GL_VENDOR:
                return "none";
            case GL_RENDERER:
                return "no-op renderer";
            case GL_VERSION:
                return "OpenGL ES 2.0";
            default:
                return "";
        }
    }

    @Override
    public void glFlush() {
    }

    @Override
    public void glBindBuffer(int target, int buffer) {
    }

    @Override
    public void glBufferData(int target, int size, Buffer data, int usage) {
    }

    @Override
    public void glDrawElements(int mode, int count, int type, int indices) {
    }

    @Override
    public void glBlendEquation(int mode) {
    }

    @Override
    public void glBlendEquationSeparate(int modeRGB, int modeAlpha) {
    }

    @Override
    public void glGetIntegerv(int pname, IntBuffer params) {
        // Answers the limit that the game queries with a common device value.
        if (pname == 34921) {
            params.put(params.position(), 16);
        }
    }

    @Override
    public void glPixelStorei(int pname, int param) {
    }

    @Override
    public void glReadPixels(int x, int y, int width, int height, int format, int type, Buffer pixels) {
    }
}
