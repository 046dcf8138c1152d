/*
 * Supplies a background Image from a management texture that must already be loaded, named
 * "ui/management/background" plus the given suffix and ".png", either stretched on both axes or
 * only horizontally.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.ui.widget.buttons.ManagementButtonFactory;

/**
 * Creates a background image from a loaded management texture
 **/
public class BackgroundFactory implements ManagementButtonFactory.ActorSupplier {
    private final String textureName;
    private final boolean stretch;

    public BackgroundFactory(String textureName, boolean stretch) {
        this.textureName = textureName;
        this.stretch = stretch;
    }

    @Override
    public Actor createActor() {
        GameAssetManager assetManager = App.getAssetManager();
        // For example, textureName "Blue" looks up "ui/management/backgroundBlue.png".
        Texture t = assetManager.getAsset(Texture.class, "ui/management/background" + textureName + ".png");
        // Nothing is loaded here, so the caller must have queued and loaded the texture before
        // calling this, or it throws.
        if (t == null) {
            throw new IllegalStateException("Texture must be loaded, " + textureName);
        }

        final Drawable drawable = new TextureRegionDrawable(new TextureRegion(t));
        Image image = new Image(drawable) {
            @Override
            public float h() {
                return stretch ? 0 : drawable.c();
            }
        };
        // Scaling.stretch fills both axes. Scaling.stretchX fills only the width.
        if (stretch) {
            image.a(Scaling.stretch);
        } else {
            image.a(Scaling.stretchX);
        }
        return image;
    }
}
