package com.quaderio;

import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.render.NewFontRenderer;

/**
 * A label that wraps its text; maxLines is the number of lines it is laid out for.
 */
public class WrappedLabel extends Label {
    private final int maxLines;

    public WrappedLabel(CharSequence text, int maxLines, LabelStyle style) {
        super(text, style, NewFontRenderer.Fitting.WRAP);
        this.maxLines = maxLines;
        setWrap(true);
    }
}
