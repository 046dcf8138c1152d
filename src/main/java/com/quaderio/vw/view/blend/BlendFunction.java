package com.quaderio.vw.view.blend;

/**
 * Each constant carries the raw OpenGL enum value passed to glBlendFuncSeparate.
 */
public enum BlendFunction {
    SRC_ALPHA(770), // GL_SRC_ALPHA
    ONE_MINUS_SRC_ALPHA(771); // GL_ONE_MINUS_SRC_ALPHA
    public final int gl;

    private BlendFunction(int gl) {
        this.gl = gl;
    }
}
