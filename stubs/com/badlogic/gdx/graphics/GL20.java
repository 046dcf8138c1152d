// Stands in for the engine's GL20: the OpenGL ES 2.0 calls that the game makes, with their constants.
package com.badlogic.gdx.graphics;

import java.nio.Buffer;
import java.nio.IntBuffer;

public interface GL20 {
    int GL_COLOR_BUFFER_BIT = 0x4000;
    int GL_TRIANGLES = 0x0004;
    int GL_ONE = 1;
    int GL_SRC_ALPHA = 0x0302;
    int GL_ONE_MINUS_SRC_ALPHA = 0x0303;
    int GL_FUNC_ADD = 0x8006;
    int GL_BLEND = 0x0BE2;
    int GL_SCISSOR_TEST = 0x0C11;
    int GL_ARRAY_BUFFER = 0x8892;
    int GL_ELEMENT_ARRAY_BUFFER = 0x8893;
    int GL_STATIC_DRAW = 0x88E4;
    int GL_SHORT = 0x1402;
    int GL_UNSIGNED_SHORT = 0x1403;
    int GL_FLOAT = 0x1406;
    int GL_VENDOR = 0x1F00;
    int GL_RENDERER = 0x1F01;
    int GL_VERSION = 0x1F02;
    int GL_EXTENSIONS = 0x1F03;

    void glClearColor(float red, float green, float blue, float alpha);

    void glClear(int mask);

    String glGetString(int name);

    void glFlush();

    void glBindBuffer(int target, int buffer);

    void glBufferData(int target, int size, Buffer data, int usage);

    void glDrawElements(int mode, int count, int type, int indices);

    void glBlendEquation(int mode);

    void glBlendEquationSeparate(int modeRGB, int modeAlpha);

    void glGetIntegerv(int pname, IntBuffer params);

    void glPixelStorei(int pname, int param);

    void glReadPixels(int x, int y, int width, int height, int format, int type, Buffer pixels);

    /** Marks the start of a frame's GL calls; nothing to do for an untracked GL. */
    default void l() {
    }
}
