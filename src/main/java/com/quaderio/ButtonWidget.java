package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * A table built around one button: subclasses lay the button out, style it and listen to it.
 */
public abstract class ButtonWidget extends Table {
    protected final Button button;

    protected ButtonWidget(Drawable background) {
        this.button = new Button(background);
        layoutContent();
        initListeners();
    }

    /**
     * Restyles the button for the widget's current state.
     */
    public abstract void updateStyle();

    /**
     * Places the button in this table.
     */
    protected abstract void layoutContent();

    public abstract void initListeners();

    public Button getButton() {
        return button;
    }
}
