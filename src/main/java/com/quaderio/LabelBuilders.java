package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.quaderio.debug.Log;
import com.quaderio.font.Font;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;

/**
 * Contains various methods for building Labels in a consistent manner.
 */
public class LabelBuilders {

    /**
     * Fluent builder; a setter given null keeps its default only in align. Other setters store
     * null as given.
     */
    public static class LabelBuilder {
        private final String text;
        private TextAlign align = TextAlign.LEFT;
        private boolean wrap = true;
        private NewFontRenderer.Fitting fitting = NewFontRenderer.Fitting.FIXED;
        private boolean compact = false;
        private Color color;
        private Font font = null;
        private int size = -1;
        private LabelStyle style = SkinAssets.LabelStyles.smallBoldGrayLabel;

        private LabelBuilder(String text) {
            this.text = text;
        }

        /** Sets the alignment, default is LEFT */
        public LabelBuilder align(TextAlign align) {
            if (align != null) {
                this.align = align;
            } else {
                Log.logVerboseObject("Align is null, ignoring");
            }
            return this;
        }

        /** Creates the Label */
        public Label build() {
            // A size of zero or less means the style font's height is used.
            Label label = new Label(text, style, size > 0 ? size : style.font.height);
            if (null != fitting)
                label.setFitting(fitting);
            label.setAlign(align);
            // The wrap flag is passed to setKerning and compact to setFlipRegion, as written.
            label.setKerning(wrap);
            label.setFlipRegion(compact);
            if (font != null) {
                label.setFont(font);
            }
            if (color != null) {
                label.setOverrideColor(color);
            }
            return label;
        }

        /** Changes the color of the Label */
        public LabelBuilder color(Color color) {
            this.color = color;
            return this;
        }

        /** Changes the fitting of the Label, by default is FIXED */
        public LabelBuilder fitting(NewFontRenderer.Fitting fitting) {
            this.fitting = fitting;
            return this;
        }

        /** Changes the font of the Label, otherwise will use LabelStyle font */
        public LabelBuilder font(Font font) {
            this.font = font;
            return this;
        }

        /** Sets the LabelStyle of the Label, by default is set to smallBoldGrayLabel */
        public LabelBuilder style(LabelStyle style) {
            this.style = style;
            return this;
        }
    }

    public static LabelBuilder builder(String text) {
        return new LabelBuilder(text);
    }

    /**
     * Shortens the given {@link Label} to the given width with an ellipsis if it's currently longer than the given width
     */
    public static void ellipsize(Label label, float width) {
        // Allows 3 units of slack over the requested width.
        final float maxWidth = width + 3;

        StringBuffer originalText = label.getText(new StringBuffer());
        // Binary search for the longest prefix that still fits, remembering the last one that did
        int start = Math.min(originalText.length(), 1), end = originalText.length(), length = end, lastFit = length;
        while (true) {
            if (start > end) {
                length = lastFit;
                break;
            }
            final boolean fits = label.getTextBounds().width <= maxWidth;
            if (fits) {
                if (length == originalText.length()) {
                    // The full text fits, so no ellipsis is needed.
                    break;
                }
                start = length + 1;
                lastFit = length;
            } else {
                end = length - 1;
            }
            length = (start + end) / 2;
            label.setText(String.format("%s...", originalText.substring(0, length)));
        }
        if (length < originalText.length()) {
            label.setText(String.format("%s...", originalText.substring(0, length)));
        } else {
            // Restores the original text, since the search left an ellipsized version in place.
            label.setText(originalText);
        }
    }

}
