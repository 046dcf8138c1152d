// Stands in for the engine's Image under the name the game's art tables hand out: adds its alignment and the laid-out image bounds.
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.tablelayout.BaseTableLayout;

public class ImageWidget extends Image {
    private Scaling scaling = Scaling.stretch;
    private int align = BaseTableLayout.CENTER;
    private float imageX, imageY;

    public ImageWidget() {
    }

    public ImageWidget(Drawable drawable) {
        super(drawable);
    }

    public ImageWidget(Drawable drawable, Scaling scaling) {
        super(drawable, scaling);
        this.scaling = scaling;
    }

    public ImageWidget(Drawable drawable, Scaling scaling, int align) {
        this(drawable, scaling);
        this.align = align;
    }

    public ImageWidget(TextureRegion region) {
        super(region);
    }

    public ImageWidget(TextureRegion region, Scaling scaling) {
        this(region == null ? null : new TextureRegionDrawable(region), scaling);
    }

    public ImageWidget(Texture texture) {
        super(texture);
    }

    public void setDrawable(Drawable drawable) {
        a(drawable);
    }

    public Drawable getDrawable() {
        return bu_();
    }

    @Override
    public void a(Scaling scaling) {
        this.scaling = scaling;
        super.a(scaling);
    }

    /** Where the image sits inside the widget's bounds, by the table layout's align bits. */
    public void setAlign(int align) {
        this.align = align;
        d_();
    }

    public void setAlpha(float alpha) {
        getColor().a = alpha;
    }

    /** Mirrors the image horizontally and/or vertically. */
    public void a(boolean flipX, boolean flipY) {
        flip(flipX, flipY);
    }

    @Override
    public void ak() {
        c();
    }

    /** Lays the image out: scales the drawable into the widget's size and places it by the align. */
    public void c() {
        Drawable drawable = bu_();
        if (drawable == null) {
            imageX = imageY = 0;
            return;
        }
        float width = getWidth();
        float height = getHeight();
        Vector2 size = scaling.a(drawable.d(), drawable.c(), width, height);
        float imageWidth = size.x;
        float imageHeight = size.y;
        if ((align & BaseTableLayout.LEFT) != 0) {
            imageX = 0;
        } else if ((align & BaseTableLayout.RIGHT) != 0) {
            imageX = (int) (width - imageWidth);
        } else {
            imageX = (int) (width / 2 - imageWidth / 2);
        }
        if ((align & BaseTableLayout.TOP) != 0) {
            imageY = (int) (height - imageHeight);
        } else if ((align & BaseTableLayout.BOTTOM) != 0) {
            imageY = 0;
        } else {
            imageY = (int) (height / 2 - imageHeight / 2);
        }
    }

    /** The x of the image inside the widget, as last laid out. */
    public float x() {
        return imageX;
    }

    /** The y of the image inside the widget, as last laid out. */
    public float y() {
        return imageY;
    }
}
