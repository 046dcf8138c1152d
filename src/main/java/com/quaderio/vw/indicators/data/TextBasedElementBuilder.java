/*
 * Abstract fluent base for text indicator elements: subclasses collect a color, a bold flag and a
 * text size through chained setters that return the subclass type T, then call createLabelStyle to
 * turn them into a LabelStyle. Without any setter the result is white, regular size and not bold.
 */
package com.quaderio.vw.indicators.data;

import com.badlogic.gdx.graphics.Color;
import com.quaderio.ElementBuilder;
import com.quaderio.IndicatorBuilder;
import com.quaderio.Preconditions;
import com.quaderio.SkinAssets;
import com.quaderio.font.Font;
import com.quaderio.font.LabelStyle;

public abstract class TextBasedElementBuilder<T extends TextBasedElementBuilder<T>> extends ElementBuilder
{
    public enum TextSize
    {
        /**
         * The size becomes the font height in createLabelStyle: 40 for large text and 33 for
         * regular text.
         */
        LARGE(40), REGULAR(33);
        public final int size;

        public static TextSize fromId(String id)
        {
            // Only the exact lowercase ids match, so "Large" throws IllegalArgumentException, and
            // a null id throws a NullPointerException from the string switch.
            switch (id)
            {
                case "large":
                    return LARGE;
                case "regular":
                    return REGULAR;
                default:
                    throw new IllegalArgumentException("Unsupported text size, id=" + id);
            }
        }

        TextSize(int size)
        {
            this.size = size;
        }
    }

    private Color color;
    private boolean bold;
    private TextSize textSize;

    protected TextBasedElementBuilder(IndicatorBuilder parent)
    {
        super(parent);
        this.color = Color.WHITE;
        this.textSize = TextSize.REGULAR;
    }

    public T bold()
    {
        // Bold can only be switched on; no setter clears it again.
        this.bold = true;
        return (T) this;
    }

    public T setColor(Color color)
    {
        // The color is copied, so later changes to the caller's Color object do not alter this
        // builder.
        this.color = new Color(color);
        return (T) this;
    }

    public T setColorHex(String colorHex)
    {
        return setColor(Color.a(colorHex));
    }

    public T setTextSize(TextSize textSize)
    {
        // Null is rejected so that createLabelStyle can always read textSize.size.
        this.textSize = Preconditions.checkNotNull(textSize);
        return (T) this;
    }

    protected final LabelStyle createLabelStyle()
    {
        // Each call builds a new style, but the style holds the builder's own Color instance
        // rather than a copy.
        final LabelStyle labelStyle = new LabelStyle();
        labelStyle.font = new Font(bold ? SkinAssets.Fonts.mediumBoldFont : SkinAssets.Fonts.mediumFont);
        labelStyle.font.height = this.textSize.size;
        labelStyle.fontColor = color;
        return labelStyle;
    }
}
