// Stands in for the engine's Image: a widget showing a drawable, sized by the drawable's minimum size; drawing draws nothing.
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;

public class Image extends Widget {
    private Drawable drawable;
    private Scaling scaling = Scaling.stretch;
    private boolean flipX;
    private boolean flipY;

    public Image() {
    }

    public Image(Drawable drawable) {
        this(drawable, Scaling.stretch);
    }

    public Image(Drawable drawable, Scaling scaling) {
        a(drawable);
        this.scaling = scaling;
    }

    public Image(TextureRegion region) {
        this(region == null ? null : new TextureRegionDrawable(region));
    }

    public Image(Texture texture) {
        this(texture == null ? null : new TextureRegionDrawable(texture));
    }

    /** Shows the texture of the internal file at the path; nothing when there is no such file. */
    public Image(String path) {
        this(path, Scaling.stretch);
    }

    public Image(String path, Scaling scaling) {
        this.scaling = scaling;
        FileHandle file = Gdx.files == null ? null : Gdx.files.internal(path);
        if (file != null && file.exists()) {
            a(new TextureRegionDrawable(new Texture(file)));
        }
    }

    /** Sets the drawable shown; the preferred size follows its minimum size. */
    public void a(Drawable drawable) {
        if (this.drawable == drawable) {
            return;
        }
        this.drawable = drawable;
        e_();
    }

    /** The drawable shown, or null. */
    public Drawable bu_() {
        return drawable;
    }

    public void a(Scaling scaling) {
        this.scaling = scaling;
        d_();
    }

    public void setScaling(Scaling scaling) {
        a(scaling);
    }

    public void flip(boolean x, boolean y) {
        flipX ^= x;
        flipY ^= y;
    }

    /** Makes the image take its parent's size. */
    public void d(boolean fillParent) {
        setFillParent(fillParent);
    }

    @Override
    public float j() {
        return drawable == null ? 0 : drawable.d();
    }

    @Override
    public float i() {
        return drawable == null ? 0 : drawable.c();
    }
}
