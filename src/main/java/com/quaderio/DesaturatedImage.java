package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.quaderio.ui.drawable.DesaturatedDrawable;

public class DesaturatedImage extends SvgWidget {

    /**
     * @param id     The id of the image to render
     * @param width  The width of the image to render
     * @param height The height of the image to render
     */
    public DesaturatedImage(String id, int width, int height) {
        super(id, width, height);
    }

    @Override
    protected Drawable wrapTexture(Texture texture) {
        // Wraps the texture in a greyscale drawable sized to its dimensions.
        return new DesaturatedDrawable(new TextureRegionDrawable(texture), texture.f(), texture.d());
    }
}
