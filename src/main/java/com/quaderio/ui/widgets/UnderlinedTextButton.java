/*
 * TextButton that adds a tinted line below its text, colored and sized from an
 * UnderlinedTextButtonStyle, and that dims while pressed.
 */
package com.quaderio.ui.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.quaderio.ImageWidget;
import com.quaderio.SkinAssets;

public class UnderlinedTextButton extends TextButton {
    protected final Cell underlineCell;

    public static class UnderlinedTextButtonStyle extends TextButton.TextButtonStyle {
        Color lineColor;
        int lineThickness = 2;

        public UnderlinedTextButtonStyle(TextButtonStyle from, Color lineColor, int lineThickness) {
            super(from);
            this.lineColor = lineColor;
            setLineThickness(lineThickness);
        }

        public Color getLineColor() {
            // A null line color falls back to the font color, so the line matches the text.
            if ( lineColor == null )
                return fontColor;
            return lineColor;
        }

        public void setLineThickness(int lineThickness) {
            // A negative thickness is clamped to 0, so -3 gives 0; the constructor always passes
            // through here, which replaces the field default of 2.
            this.lineThickness = Math.max(0, lineThickness);
        }
    }

    public UnderlinedTextButton(String text, UnderlinedTextButtonStyle style) {
        super(text, style);

        aK().v();
        // The line color is resolved only once here, so later changes to the style do not retint
        // the underline.
        underlineCell = e(new ImageWidget(SkinAssets.tint(SkinAssets.white, style.getLineColor()))).d().e(style.lineThickness).f().p(10);
    }

    /**
     * Returns the cell that contains the underline.
     * Used to set the spacing between the text and the line.
     */
    public Cell getUnderlineCell() {
        return underlineCell;
    }

    @Override
    protected void a(ButtonState state) {
        // DOWN sets 0.3, and every other state sets 1.0.
        s().a = state == ButtonState.DOWN ? 0.3f : 1.0f;
    }
}
