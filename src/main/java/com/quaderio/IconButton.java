/*
 * Builds a button whose look comes from three overlaid images, one per state, instead of from a
 * background drawable. The constructor puts all three images into one inner table and passes false
 * to the down and checked images. The state hook then passes true only to the image matching the
 * current state.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/** Default button with overlayed images for down and checked states */
public class IconButton extends Button {
    private final Actor upImage;
    private final Actor downImage;
    private final Actor checkedImage;
    
    public IconButton(Drawable up, Drawable down, Drawable checked, final int pad) {
        // The cast to Drawable picks the single-drawable superclass constructor; with a null
        // argument the overload would otherwise be ambiguous.
        super((Drawable) null);
        upImage = new Image(up);
        downImage = new Image(down);
        checkedImage = new Image(checked);
        e(new Table() {
            {
                a(upImage, downImage, checkedImage).l(pad);
            }
        });
        downImage.a(false);
        checkedImage.a(false);
    }
    
    /**
     * Two-state variant: the down drawable is reused for the checked state.
     */
    public IconButton(Drawable up, Drawable down, int pad) {
        this(up, down, down, pad);
    }

    @Override
    protected void a(ButtonState state) {
        upImage.a(state == ButtonState.UP);
        downImage.a(state == ButtonState.DOWN);
        checkedImage.a(state == ButtonState.CHECKED);
    }
}
