/*
 * Draws a drawable through the mask shader, with a second texture bound as u_mask. The drawn area
 * grows as scale drops below 1, by the offsets from maskOffsetX and maskOffsetY. The draw origin
 * shifts left and down, either by those offsets or by fixed amounts. The shader is looked up on
 * the first draw and kept.
 */
package com.quaderio.ui.drawable;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.quaderio.App;
import com.quaderio.Batch;
import com.quaderio.Shader;

/** Draws an image with a mask applied. */
public class MaskedDrawable extends BaseDrawable {
    private final Drawable image;
    private final Texture mask;
    private Shader shader;
    /**
     * Chooses the origin shift: true uses the scale offsets, false uses fixed shifts of 36 and 62.
     */
    private final boolean moveExtra;
    private float scale = 1f;

    /**
     * Public and not final; it is read only at the first draw, since the shader is cached after
     * that.
     */
    public static String SHADER_PATH = "virtualworld/engine/shaders/mask";

    public MaskedDrawable(Drawable image, Texture mask) {
        this(image, mask, true);
    }

    public MaskedDrawable(Drawable image, Texture mask, boolean moveExtra) {
        if (image == null) {
            throw new NullPointerException("Image must not be null");
        }
        if (mask == null) {
            throw new NullPointerException("Mask must not be null");
        }
        this.image = image;
        this.mask = mask;
        b(image.d());
        a(image.c());
        this.moveExtra = moveExtra;
    }

    @Override
    public void draw(Batch batch, float x, float y, float width, float height) {
        // A missing shader makes the first draw fail with a RuntimeException instead of drawing
        // unmasked.
        if (shader == null) {
            shader = App.getAssetManager().get(Shader.class, SHADER_PATH);
            if (shader == null) {
                throw new RuntimeException("Could not find shader path=" + SHADER_PATH);
            }
        }
        batch.setShader(shader);
        float drawX = moveExtra ? (x - maskOffsetX(width)) : x - 36;
        float drawY = y - (moveExtra ? maskOffsetY(height) : 62);
        // Exact class check: only a plain TextureRegionDrawable has its region drawn with scale as
        // both scale factors. Subclasses and other drawables go through image.draw at the enlarged
        // size.
        if (image.getClass() == TextureRegionDrawable.class) {
            batch.draw(((TextureRegionDrawable) image).h(), drawX, drawY, 0, 0, width + maskOffsetX(width), height + maskOffsetY(height), scale, scale, 0);
        } else {
            image.draw(batch, drawX, drawY, width + maskOffsetX(width), height + maskOffsetY(height));
        }
        mask.a(batch.getTextureUnit(), 1);
        // Unit 1 here matches the 1 passed with the mask texture on the line above.
        shader.setUniformi("u_mask", 1);
        batch.flush();
        batch.setShader(null);
    }

    public float maskOffsetY(float height) {
        // Extra size for a given scale: height 100 at scale 0.5 gives 200 - 100 = 100, so the
        // image is drawn 200 high; scale 1 gives 0.
        return height / scale - height;
    }

    public float maskOffsetX(float width) {
        return width / scale - width;
    }

    @Override
    public float c() {
        // The base value divided by scale, so at scale 0.5 a base of 40 becomes 80.
        return super.c() / scale;
    }

    @Override
    public float d() {
        return super.d() / scale;
    }

    /**
     * Not validated; it feeds the draw offsets and the sizes reported by c and d.
     */
    public void setScale(float scale) {
        this.scale = scale;
    }

}
