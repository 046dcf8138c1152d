/*
 * Component joining a type's base scale with a per-character scale and the screen width relative
 * to 640 pixels.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;

public class ScaleComponent extends BaseComponent<ScaleComponent> {
    public final float baseScale;
    public final float scale;
    public final float inverseScale;
    public final float pixelScale;
    public float screenScale;

    public ScaleComponent(float baseScale, float scale) {
        this.baseScale = baseScale;
        this.scale = scale;
        this.inverseScale = scale / baseScale;
        this.screenScale = Gdx.graphics.getWidth() / 640.0F;
        // Example: a width of 1280 gives screenScale 2; baseScale 0.5 and scale 1.5 then give
        // pixelScale 1.5 and inverseScale 3.
        this.pixelScale = scale * baseScale * screenScale;
    }

    private ScaleComponent() {
        screenScale = 0f;
        baseScale = 0f;
        scale = 0f;
        inverseScale = 0f;
        pixelScale = 0f;
    }
}
