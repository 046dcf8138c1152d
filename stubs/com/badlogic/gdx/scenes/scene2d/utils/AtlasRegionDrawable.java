// Stands in for the engine's AtlasRegionDrawable: a region drawable whose tint callers change in place.
package com.badlogic.gdx.scenes.scene2d.utils;

import com.badlogic.gdx.graphics.Color;
import com.quaderio.TextureRegion;

public class AtlasRegionDrawable extends TextureRegionDrawable {
    public AtlasRegionDrawable(TextureRegion region) {
        super(region);
    }

    /** The tint, changed in place by callers. */
    public Color g() {
        return color;
    }
}
