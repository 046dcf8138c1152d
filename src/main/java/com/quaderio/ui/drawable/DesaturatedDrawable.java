/*
 * Draws another drawable through the "luminosity" shader from the asset manager, which is fetched
 * on the first draw and reused after that.
 */
package com.quaderio.ui.drawable;

import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.quaderio.App;
import com.quaderio.AssetPaths;
import com.quaderio.Batch;
import com.quaderio.Shader;

/** Draws an image as desaturated or grayscale. */
public class DesaturatedDrawable extends BaseDrawable {
    private final Drawable image;
    private Shader shader;

    public DesaturatedDrawable(Drawable image, float minWidth, float minHeight) {
        this.image = image;
        b(minWidth);
        a(minHeight);
    }

    @Override
    public void draw(Batch batch, float x, float y, float width, float height) {
        if (shader == null) {
            shader = App.getAssetManager().get(Shader.class, AssetPaths.VirtualWorldPaths.EnginePaths.ShaderPaths.shaderPath("luminosity"));
        }
        batch.setShader(shader);
        image.draw(batch, x, y, width, height);
        // The flush comes before setShader(null), so the image queued above is drawn while the
        // shader is still set.
        batch.flush();
        batch.setShader(null);
    }
}
