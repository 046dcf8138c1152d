package com.quaderio;

import com.badlogic.gdx.graphics.Texture;

/**
 * A texture made by drawing and masking image regions on top of each other.
 */
public class CompositeTexture implements Disposable {
    public final Texture texture;

    public CompositeTexture(Texture texture) {
        this.texture = Preconditions.checkNotNull(texture);
    }

    @Override
    public void dispose() {
        texture.dispose();
    }
}
