// Stand-in for the libGDX engine fork: ways to fit a source size into a target size.
package com.badlogic.gdx.utils;

import com.badlogic.gdx.math.Vector2;

public enum Scaling {
    /** Keeps the aspect ratio and fits inside the target. */
    fit,
    /** Keeps the aspect ratio and covers the target. */
    fill,
    /** Keeps the aspect ratio and matches the target width. */
    fillX,
    /** Keeps the aspect ratio and matches the target height. */
    fillY,
    /** Takes the target size. */
    stretch,
    /** Takes the target width and keeps the source height. */
    stretchX,
    /** Keeps the source size. */
    none;

    /** Returns the size of the source scaled into the target; the same vector is reused on each call. */
    public Vector2 a(float sourceWidth, float sourceHeight, float targetWidth, float targetHeight) {
        Vector2 result = TEMP.get();
        switch (this) {
            case fit:
            case fill: {
                float targetRatio = targetHeight / targetWidth;
                float sourceRatio = sourceHeight / sourceWidth;
                boolean byWidth = this == fit ? targetRatio > sourceRatio : targetRatio < sourceRatio;
                float scale = byWidth ? targetWidth / sourceWidth : targetHeight / sourceHeight;
                return result.f(sourceWidth * scale, sourceHeight * scale);
            }
            case fillX: {
                float scale = targetWidth / sourceWidth;
                return result.f(sourceWidth * scale, sourceHeight * scale);
            }
            case fillY: {
                float scale = targetHeight / sourceHeight;
                return result.f(sourceWidth * scale, sourceHeight * scale);
            }
            case stretch:
                return result.f(targetWidth, targetHeight);
            case stretchX:
                return result.f(targetWidth, sourceHeight);
            default:
                return result.f(sourceWidth, sourceHeight);
        }
    }

    private static final ThreadLocal<Vector2> TEMP = ThreadLocal.withInitial(Vector2::new);
}
