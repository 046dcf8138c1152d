package com.quaderio;

import com.badlogic.gdx.math.Vector2;
import com.quaderio.flanimation.Flanimation.Keyframe;
import com.quaderio.flanimation.Flanimation.Transform;

/** Interpolates between two transforms, computing a display transform matrix. */
public class TransformMath {
    private static final Affine2 scratchMatrixA = new Affine2();
    private static final Affine2 scratchMatrixB = new Affine2();
    private static final Affine2 scratchMatrixC = new Affine2();
    private static final Vector2 scratchVecA = new Vector2();
    private static final Vector2 scratchVecB = new Vector2();
    private static final Vector2 scratchVecC = new Vector2();
    private static final Vector2 scratchVecD = new Vector2();
    private static final Affine2 resultMatrix = new Affine2();
    private static final Vector2 pivotA = new Vector2();
    private static final Vector2 pivotB = new Vector2();
    private static final Vector2 offsetA = new Vector2();
    private static final Vector2 offsetB = new Vector2();

    /** Create a transform matrix based on the differenece between the first and second transform. */
    public static Affine2 computeMatrix(final Transform first, final Transform second) {
        // Compute the relative XY position from the first transform's registration point.
        scratchVecD.f(first.transformX, first.transformY);
        scratchVecA.f(first.x, first.y);
        scratchVecB.f(scratchVecA).g(scratchVecD); // reverse the transformation to the objects XY position.
        scratchMatrixB.c();
        scratchMatrixB.d(scratchVecD.x, scratchVecD.y);
        scratchMatrixB.c(-first.skewX, -first.skewY);
        // A zero scale in first gives an infinite inverse scale here.
        scratchMatrixB.a(1f / first.scaleX, 1f / first.scaleY);

        scratchVecC.f(scratchVecB).a(scratchMatrixB); // scratchVecC is now the relative XY permutation point

        pivotA.f(scratchVecD).g(scratchVecC);
        offsetA.f(0, 0);
        pivotB.f(0, 0);

        {
            scratchMatrixC.c();
            scratchMatrixC.a(scratchVecC);
            scratchMatrixC.a(pivotA);
            scratchMatrixC.a(first.scaleX, first.scaleY);
            scratchMatrixC.c(first.skewX, first.skewY);
            scratchMatrixC.d(-pivotA.x, -pivotA.y);
        }

        {
            scratchMatrixA.c();
            scratchMatrixA.a(scratchVecC);
            scratchMatrixA.a(pivotA);
            scratchMatrixA.a(second.scaleX, second.scaleY);
            scratchMatrixA.c(second.skewX, second.skewY);
            scratchMatrixA.d(-pivotA.x, -pivotA.y);
        }

        // don't forget to translate first and second to compute the offset delta.
        offsetA.a(scratchMatrixC);
        pivotB.a(scratchMatrixA);

        offsetB.f(pivotB).g(offsetA);
        resultMatrix.c();
        resultMatrix.d(-offsetB.x, -offsetB.y); // rebase to 0,0 in model-space
        resultMatrix.d(second.x - first.x, second.y - first.y); // translate to position in model-space          
        resultMatrix.a(scratchMatrixA); // apply rotation, scaling, and skewing

        return resultMatrix;
    }

    /** Compute interpolation between two transforms. */
    public static Transform interpolate(Transform instance, final Transform nextInstance, Transform tweenedTransform, Keyframe keyframe,
            final float easedFrame) {
        tweenedTransform.x = Interpolation.s.a(instance.x, nextInstance.x, easedFrame);
        tweenedTransform.y = Interpolation.s.a(instance.y, nextInstance.y, easedFrame);
        tweenedTransform.scaleX = Interpolation.s.a(instance.scaleX, nextInstance.scaleX, easedFrame);
        tweenedTransform.scaleY = Interpolation.s.a(instance.scaleY, nextInstance.scaleY, easedFrame);
        tweenedTransform.transformX = Interpolation.s.a(instance.transformX, nextInstance.transformX, easedFrame);
        tweenedTransform.transformY = Interpolation.s.a(instance.transformY, nextInstance.transformY, easedFrame);

        if (keyframe.tweenRotation) {
            // Add whole extra turns in the tween direction.
            tweenedTransform.skewX = lerpAngle(instance.skewX, nextInstance.skewX, easedFrame) + (easedFrame * 360f)
                    * keyframe.tweenRotationTimes * keyframe.tweenRotationDirection;
            tweenedTransform.skewY = lerpAngle(instance.skewY, nextInstance.skewY, easedFrame) + (easedFrame * 360f)
                    * keyframe.tweenRotationTimes * keyframe.tweenRotationDirection;
        } else {
            // If tweenRotation is not enabled, just use the source transform.
            tweenedTransform.skewX = instance.skewX;
            tweenedTransform.skewY = instance.skewY;
        }
        return tweenedTransform;
    }

    /**
     * Normalizes both angles to 0..360 and takes the shorter arc. From 350 to 10 the path runs
     * through 360, giving 0 at t=0.5.
     */
    private static float lerpAngle(float a, float b, float t) {
        while (a < 0) {
            a += 360f;
        }
        while (a >= 360f) {
            a -= 360;
        }
        while (b < 0) {
            b += 360f;
        }
        while (b >= 360f) {
            b -= 360f;
        }
        if (Math.abs(a - b) < 180f) {
            return a + (b - a) * t;
        }
        if (a < b)
            a += 360f;
        else
            b += 360f;
        float c = a + (b - a) * t;
        if (c >= 360f) {
            c -= 360f;
        }
        return c;
    }
}
