package com.quaderio;

import com.badlogic.gdx.graphics.Texture;

/**
 * Texture parameters for round images: mipmapped and smoothly filtered, so that the edge of the
 * circle stays smooth when it is drawn smaller than its file.
 */
public class CircleTextureLoader extends TextureLoader {
    public CircleTextureLoader() {
        e = Texture.TextureFilter.MipMapLinearLinear;
        f = Texture.TextureFilter.Linear;
        i = 4;
    }
}
