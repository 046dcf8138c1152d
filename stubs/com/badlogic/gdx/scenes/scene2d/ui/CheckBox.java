// Stands in for the engine's CheckBox: a text button with a box image that shows whether it is checked.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.esotericsoftware.tablelayout.Cell;
import com.quaderio.Image;

public class CheckBox extends TextButton {
    public static class CheckBoxStyle extends TextButtonStyle {
        public Drawable checkboxOn;
        public Drawable checkboxOff;
        /** Puts the text before the box instead of after it. */
        public boolean leftText;
        /** Space between the box and the text. */
        public float padding;
        /** Width of the text's cell when more than 0. */
        public float width;

        public CheckBoxStyle() {
        }

        public CheckBoxStyle(CheckBoxStyle style) {
            super(style);
            checkboxOn = style.checkboxOn;
            checkboxOff = style.checkboxOff;
            leftText = style.leftText;
            padding = style.padding;
            width = style.width;
        }
    }

    private final Image box;

    public CheckBox(String text, CheckBoxStyle style) {
        super(text, style);
        box = new Image(style.checkboxOff);
        a();
        Cell textCell;
        if (style.leftText) {
            textCell = e(aJ());
            e(box).padLeft(style.padding);
        } else {
            e(box);
            textCell = e(aJ()).padLeft(style.padding);
        }
        if (style.width > 0) {
            textCell.width(style.width);
        }
    }

    @Override
    public void a(ButtonStyle style) {
        if (!(style instanceof CheckBoxStyle)) {
            throw new IllegalArgumentException("style must be a CheckBoxStyle.");
        }
        super.a(style);
        if (box != null) {
            styleState(c_() ? ButtonState.DISABLED : b_() ? ButtonState.CHECKED : ButtonState.UP);
        }
    }

    @Override
    public void e(boolean checked) {
        super.e(checked);
        if (box != null) {
            CheckBoxStyle style = (CheckBoxStyle) a_();
            box.a(checked ? style.checkboxOn : style.checkboxOff);
        }
    }

    @Override
    void styleState(ButtonState state) {
        super.styleState(state);
        if (box != null) {
            CheckBoxStyle style = (CheckBoxStyle) a_();
            box.a(b_() && style.checkboxOn != null ? style.checkboxOn : style.checkboxOff);
        }
    }
}
