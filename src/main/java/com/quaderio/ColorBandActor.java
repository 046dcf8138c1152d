/*
 * Fills its parent with an image tinted by the camera's horizontal position. The background colors
 * sit at evenly spaced stops across the content width, and between two stops the next color is
 * blended in by x's fraction of the gap. The actor follows the camera only while it is added.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;

/** Background that blends its color by the camera position. */
public class ColorBandActor extends Widget implements DreamscapeCamera.CameraPositionListener {
    private final DreamscapeCamera camera;
    private final float[] stops;
    private final Array<Color> colors;
    private final ImageWidget image;

    public ColorBandActor(DreamscapeCamera camera, WorldAppearance appearance, float contentWidth) {
        this.camera = Preconditions.c(camera);
        this.colors = Preconditions.c(Preconditions.c(appearance).getBackgroundColors());
        stops = new float[colors.size];
        // Stops run from 0 to contentWidth. For example, three colors over 2345 give stops at 0,
        // 1172.5 and 2345.
        final float distPerStop = contentWidth / (colors.size - 1);
        for (int i = 0; i < stops.length; i++) {
            stops[i] = i * distPerStop;
        }

        c(image = new ImageWidget(Fonts.white) {
            {
                d(true);
            }
        });
        setFillParent(true);
    }

    @Override
    public void onPositionChanged(float x, float y) {
        final int stopIndex = findStopIndex(x);
        final Color color = colors.b(stopIndex).d();
        final float lowStop = stops[stopIndex];

        // An x of 0 and the last stop both use that stop's color as it is.
        if (x != 0 && stopIndex != colors.size - 1) {
            // For example, x = 586.25 between stops 0 and 1172.5 gives a ratio of 0.5.
            final float ratio = (x - lowStop) / (stops[stopIndex + 1] - lowStop);
            final Color blendColor = color.a(colors.b(stopIndex + 1), ratio);
            image.a(blendColor);
        } else {
            image.a(color);
        }
    }

    @Override
    protected void onAdded() {
        super.onAdded();
        camera.add(this);
        // Applies the current x at once so the color is right before any scroll.
        onPositionChanged(camera.getCameraX(), 0);
    }

    @Override
    protected void onRemoved() {
        super.onRemoved();
        camera.remove(this);
    }

    private int findStopIndex(float x) {
        for (int i = 0; i < stops.length; i++) {
            // Picks the i with stops[i] <= x < stops[i+1]. An x at or below 0 gives 0, and an x
            // past the end gives the last index.
            if (i == stops.length - 1 || stops[i] >= x || (stops[i] <= x && stops[i + 1] > x)) {
                return i;
            }
        }
        return 0;
    }
}
