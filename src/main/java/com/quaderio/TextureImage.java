package com.quaderio;

import com.badlogic.gdx.utils.Scaling;

/** An {@link Image} of the texture at a path, or of a region. */
public class TextureImage extends Image {
    public TextureImage(String path) {
        super(path);
    }

    public TextureImage(String path, Scaling scaling) {
        super(path, scaling);
    }

    public TextureImage(TextureRegion region) {
        super(region);
    }
}
