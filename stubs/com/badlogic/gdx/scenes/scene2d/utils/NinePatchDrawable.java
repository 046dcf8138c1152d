// Stands in for the engine's NinePatchDrawable: a nine-patch region with its size as minimum size; drawing draws nothing.
package com.badlogic.gdx.scenes.scene2d.utils;

import com.quaderio.TextureRegion;

public class NinePatchDrawable extends BaseDrawable {
    private TextureRegion patch;

    public NinePatchDrawable() {
    }

    public NinePatchDrawable(TextureRegion patch) {
        this.patch = patch;
        if (patch != null) {
            b(patch.getRegionWidth());
            a(patch.getRegionHeight());
        }
    }

    public NinePatchDrawable(NinePatchDrawable drawable) {
        super(drawable);
        patch = drawable.patch;
    }
}
