// Stands in for the engine's TextButton: a button holding a label whose text and colour follow the button's state.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.esotericsoftware.tablelayout.Cell;
import com.quaderio.Image;
import com.quaderio.font.Font;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;

public class TextButton extends Button {
    /** Adjusts the cell that holds a button's label. */
    public interface LabelCellBuilder {
        void a(Cell cell);
    }

    public static class TextButtonStyle extends ButtonStyle {
        public Font font;
        public Color fontColor;
        public Color downFontColor;
        public Color checkedFontColor;
        public Color disabledFontColor;
        /** Fades the button to half alpha while it is pressed. */
        public boolean fadeOnPress;
        public LabelCellBuilder labelCellBuilder;
        /** Drawn in a row under the label when set. */
        public Drawable underline;
        public float underlineHeight;

        public TextButtonStyle() {
        }

        public TextButtonStyle(Drawable up, Drawable down, Drawable checked) {
            super(up, down, checked);
        }

        public TextButtonStyle(TextButtonStyle style) {
            super(style);
            font = style.font;
            // The colours are shared with the source style, so tinting one in place changes both;
            // libGDX's copy constructor gives the copy new Color objects.
            fontColor = style.fontColor;
            downFontColor = style.downFontColor;
            checkedFontColor = style.checkedFontColor;
            disabledFontColor = style.disabledFontColor;
            fadeOnPress = style.fadeOnPress;
            labelCellBuilder = style.labelCellBuilder;
            underline = style.underline;
            underlineHeight = style.underlineHeight;
        }

        /** A copy of this style. */
        public TextButtonStyle a() {
            return new TextButtonStyle(this);
        }

        public TextButtonStyle copy() {
            return a();
        }

        /** Sets the colour of the text. */
        public void b(Color fontColor) {
            this.fontColor = fontColor;
        }
    }

    private TextButtonStyle style;
    private String text;
    private Label label;
    private Cell labelCell;
    private Cell underlineCell;

    public TextButton(String text, TextButtonStyle style) {
        super(style);
        this.style = style;
        this.text = text == null ? "" : text;
        label = new Label(shownText(), new LabelStyle(style.font, style.fontColor == null ? Color.WHITE : style.fontColor));
        labelCell = e(label);
        if (style.labelCellBuilder != null) {
            style.labelCellBuilder.a(labelCell);
        }
        if (style.underline != null) {
            aG();
            underlineCell = e(new Image(style.underline)).height(style.underlineHeight).fillX();
        }
        applyFontColor(ButtonState.UP);
    }

    public TextButton(String text, TextButtonStyle style, a onClick) {
        this(text, style);
        a(onClick);
    }

    public TextButton(String text, GdxSkin skin, String styleName) {
        this(text, skin.a(styleName, TextButtonStyle.class));
    }

    @Override
    public void a(ButtonStyle style) {
        super.a(style);
        // libGDX throws IllegalArgumentException when the style is not a TextButtonStyle; here
        // such a style only reaches the superclass. The label also keeps its old font, where
        // libGDX gives the label the new style's font.
        if (style instanceof TextButtonStyle) {
            this.style = (TextButtonStyle) style;
            d(this.style.fadeOnPress);
            if (label != null) {
                label.setText(shownText());
                applyFontColor(c_() ? ButtonState.DISABLED : b_() ? ButtonState.CHECKED : ButtonState.UP);
            }
        }
    }

    public TextButtonStyle ad() {
        return style;
    }

    public TextButtonStyle getStyle() {
        return ad();
    }

    /**
     * The font colour changes only when the state is set here, where libGDX picks it on each draw
     * and also has over colours.
     */
    @Override
    void styleState(ButtonState state) {
        super.styleState(state);
        applyFontColor(state);
    }

    /** Sets the text shown, in capitals when the style forces them. */
    public void c(String text) {
        this.text = text == null ? "" : text;
        label.setText(shownText());
    }

    public void setText(String text) {
        c(text);
    }

    /** The text as set, before any forced capitals. */
    public String aL() {
        return text;
    }

    public Label aJ() {
        return label;
    }

    public Cell aK() {
        return labelCell;
    }

    /** The cell of the underline, null when the style has none. */
    public Cell aM() {
        return underlineCell;
    }

    private String shownText() {
        return style != null && style.forceAllCaps ? text.toUpperCase() : text;
    }

    private void applyFontColor(ButtonState state) {
        if (style == null || label == null) {
            return;
        }
        Color color = null;
        if (state == ButtonState.DISABLED) {
            color = style.disabledFontColor;
        } else if (state == ButtonState.DOWN) {
            color = style.downFontColor;
        } else if (state == ButtonState.CHECKED) {
            color = style.checkedFontColor;
        }
        if (color == null) {
            color = style.fontColor;
        }
        if (color != null) {
            label.setFontColor(color);
        }
    }
}
