// Stands in for the engine's ImageButton: a button holding an image that shows the style's image for its state.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.quaderio.Image;

public class ImageButton extends Button {
    public static class ImageButtonStyle extends ButtonStyle {
        public Drawable imageUp;
        public Drawable imageDown;
        public Drawable imageChecked;
        public Drawable imageDisabled;

        public ImageButtonStyle() {
        }

        public ImageButtonStyle(Drawable up, Drawable down, Drawable checked, Drawable imageUp, Drawable imageDown, Drawable imageChecked) {
            super(up, down, checked);
            this.imageUp = imageUp;
            this.imageDown = imageDown;
            this.imageChecked = imageChecked;
        }

        public ImageButtonStyle(ButtonStyle style) {
            super(style);
            if (style instanceof ImageButtonStyle) {
                ImageButtonStyle imageStyle = (ImageButtonStyle) style;
                imageUp = imageStyle.imageUp;
                imageDown = imageStyle.imageDown;
                imageChecked = imageStyle.imageChecked;
                imageDisabled = imageStyle.imageDisabled;
            }
        }
    }

    private final Image image;

    public ImageButton(ImageButtonStyle style) {
        super(style);
        image = new Image();
        e(image);
        styleState(ButtonState.UP);
    }

    public ImageButton(Drawable imageUp) {
        this(new ImageButtonStyle(null, null, null, imageUp, null, null));
    }

    public ImageButton(Drawable imageUp, Drawable imageDown) {
        this(new ImageButtonStyle(null, null, null, imageUp, imageDown, null));
    }

    public ImageButton(Drawable imageUp, Drawable imageDown, Drawable imageChecked) {
        this(new ImageButtonStyle(null, null, null, imageUp, imageDown, imageChecked));
    }

    @Override
    public void a(ButtonStyle style) {
        if (!(style instanceof ImageButtonStyle)) {
            throw new IllegalArgumentException("style must be an ImageButtonStyle.");
        }
        super.a(style);
        if (image != null) {
            styleState(c_() ? ButtonState.DISABLED : b_() ? ButtonState.CHECKED : ButtonState.UP);
        }
    }

    /** The image shown. */
    public Image ac() {
        return image;
    }

    public Image getImage() {
        return ac();
    }

    /**
     * libGDX chooses the image again on every draw from the disabled, pressed, over and checked
     * state, falling back to imageUp; here the image changes only when styleState is called, and
     * there is no over image.
     */
    @Override
    void styleState(ButtonState state) {
        if (image == null) {
            return;
        }
        ImageButtonStyle style = (ImageButtonStyle) a_();
        Drawable drawable = null;
        if (state == ButtonState.DISABLED) {
            drawable = style.imageDisabled;
        } else if (state == ButtonState.DOWN) {
            drawable = style.imageDown;
        } else if (state == ButtonState.CHECKED) {
            drawable = style.imageChecked;
        }
        image.a(drawable != null ? drawable : style.imageUp);
    }
}
