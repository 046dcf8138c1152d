/*
 * Holds a serializable blend setup, with separate source and destination factors and equations for
 * RGB and alpha, which apply pushes to GL. The defaults are ADD with SRC_ALPHA and
 * ONE_MINUS_SRC_ALPHA for both channels, and equals compares all six fields.
 */
package com.quaderio.vw.view.blend;

import com.badlogic.gdx.graphics.GL20;
import com.quaderio.GlBlend;

import java.io.Serializable;

public class Blend implements Serializable {
    public static final Blend DEFAULT = new Blend();
    public BlendEquation rgb = BlendEquation.ADD, alpha = BlendEquation.ADD;
    public BlendFunction srcRGB = BlendFunction.SRC_ALPHA, srcAlpha = BlendFunction.SRC_ALPHA;
    public BlendFunction dstRGB = BlendFunction.ONE_MINUS_SRC_ALPHA, dstAlpha = BlendFunction.ONE_MINUS_SRC_ALPHA;

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Blend)) {
            return false;
        }
        final Blend blend = (Blend) obj;
        if (blend.rgb != rgb) {
            return false;
        }
        if (blend.alpha != alpha) {
            return false;
        }
        if (blend.srcRGB != srcRGB) {
            return false;
        }
        if (blend.srcAlpha != srcAlpha) {
            return false;
        }
        if (blend.dstRGB != dstRGB) {
            return false;
        }
        if (blend.dstAlpha != dstAlpha) {
            return false;
        }
        return true;
    }

    public void apply(GL20 gl) {
        // Factors go in the order source RGB, destination RGB, source alpha, destination alpha,
        // matching glBlendFuncSeparate, and are followed by the RGB and alpha equations.
        GlBlend.blendFuncSeparate(srcRGB.gl, dstRGB.gl, srcAlpha.gl, dstAlpha.gl);
        gl.glBlendEquationSeparate(rgb.gl, alpha.gl);
    }
}
