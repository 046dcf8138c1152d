package com.quaderio.skeleton;

import com.badlogic.gdx.utils.GdxJson;
import com.badlogic.gdx.utils.OrderedMap;

import java.io.Serializable;

/** Describes a snapshot of skeletal bone states at a point in time in an animation. */
public class Frame implements GdxJson.JsonSerializable, Serializable {
    @Deprecated
    public float originX;
    @Deprecated
    public float originY;

    public float startTime, x, y, scaleX = 1, scaleY = 1, rotation;

    public float cx1, cy1, cx2 = 1, cy2 = 1;

    public transient boolean initialized;
    private transient final float[] bezierX, bezierY;
    public transient boolean eased;

    private final static int bezierSegments = 6;

    public Frame() {
        bezierX = new float[bezierSegments];
        bezierY = new float[bezierSegments];
    }

    /**
     * Returns an ease factor (in the case of a linear interpolation) or interpolates the frames' easings
     *
     * @param f Frame progress for the given interpolation
     * @return How far the frames should interpolate, given the easing calculations made with computeBezier
     */
    public float interpolate(float f) {
        // This is a piecewise-linear lookup over the sampled curve points; f at or beyond the last
        // point returns 1.
        for (int i = 1; i < bezierSegments; i++) {
            float dx = bezierX[i];
            if (dx >= f) {
                float dy = bezierY[i];
                float pDx = bezierX[i - 1];
                float pDy = bezierY[i - 1];
                // This linearly interpolates between the neighbouring samples. For example,
                // samples (0.5,0.5) and (1,1) at f=0.75 give 0.75.
                return pDy + (dy - pDy) * (f - pDx) / (dx - pDx);
            }
        }
        return 1;
    }

    @Override
    public void a(final GdxJson json, final OrderedMap<String, Object> object) {
        // The fields are read first, so the curve is built from the loaded control points.
        json.a(this, object);
        computeBezier(cx1, cy1, cx2, cy2);
    }

    /**
     * Computes the bezier curve for linear segments.
     *
     * @param cx1 Control point x offset
     * @param cy1 Control point y offset
     * @param cx2 Control point x offset
     * @param cy2 Control point y offset
     */
    public void computeBezier(float cx1, float cy1, float cx2, float cy2) {
        // The curve is built only once per frame; later calls with other control points are
        // ignored.
        if (eased)
            return;
        eased = true;
        this.cx1 = cx1;
        this.cy1 = cy1;
        this.cx2 = cx2;
        this.cy2 = cy2;
        // Only interior points i=1..4 (t=i/6) are computed; the endpoints are fixed at (0,0) and
        // (1,1) below.
        for (int i = 1; i < bezierSegments - 1; i++) {
            float t = (float) i / (float) bezierSegments;
            float tt = t * t;
            float threeT = t * 3;
            float ttt = t * tt;
            // For example, with cx1=cy1=0 and cx2=cy2=1 both formulas reduce to 3t²-2t³, so t=0.5
            // gives 0.5.
            bezierX[i] = (3 * cx1 + (-6 * cx1 + cx1 * threeT) * t) * t + (cx2 * 3 - cx2 * threeT) * tt + ttt;
            bezierY[i] = t * (3 * cy1 + (-6 * cy1 + cy1 * threeT) * t) + tt * (3 * cy2 - threeT * cy2) + ttt;
        }
        bezierX[0] = 0;
        bezierY[0] = 0;
        bezierX[bezierSegments - 1] = 1;
        bezierY[bezierSegments - 1] = 1;
    }

    @Override
    public String toString() {
        return "Frame [startTime=" + startTime + ", x=" + x + ", y=" + y + ", scaleX=" + scaleX + ", scaleY=" + scaleY + ", rotation=" + rotation + "]";
    }

    @Override
    public void a(GdxJson json) {
        json.b(this);
    }
}
