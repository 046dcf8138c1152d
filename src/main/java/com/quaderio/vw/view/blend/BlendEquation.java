/*
 * Lists blend equations, each carrying the GL enum value that Blend.apply passes to
 * glBlendEquationSeparate.
 */
package com.quaderio.vw.view.blend;

public enum BlendEquation {
    ADD(32774), // GL_FUNC_ADD
    REVERSE_SUBTRACT(32779), // GL_FUNC_REVERSE_SUBTRACT
    SUBTRACT(32778); // GL_FUNC_SUBTRACT
    public final int gl;

    private BlendEquation(int gl) {
        this.gl = gl;
    }
}
