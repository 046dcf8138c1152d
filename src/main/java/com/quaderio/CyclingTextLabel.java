/*
 * Shows one string of a fixed array at a time in a wrapped, centered Label. It moves to the next
 * one each time interval has passed while visible, wrapping back to the first.
 */
package com.quaderio;

import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;

public class CyclingTextLabel extends LayoutTable {
    private final String[] texts;
    private final float interval;
    private final Label label;
    private int index;
    private float elapsed;

    /**
     * Creates a new {@code CyclingTextLabel}.
     *
     * @param texts    The texts to cycle through
     * @param interval The delay for 1 swap
     * @param style    The {@link LabelStyle} for the text
     */
    public CyclingTextLabel(String[] texts, int interval, LabelStyle style) {
        if (texts == null) {
            throw new NullPointerException("Text must not be null");
        }

        if (style == null) {
            throw new NullPointerException("LabelStyle must not be null");
        }

        if (interval <= 0) {
            throw new IllegalArgumentException("Seconds must be positive");
        }

        this.texts = texts;
        this.interval = interval;
        // texts[0] is shown first; an empty array throws ArrayIndexOutOfBoundsException here.
        label = new Label(texts[0], style);
        label.setWrap(true);
        label.setMarkupEnabled(false);
        label.setAlign(TextAlign.CENTER);
        e(label).c().B(540f);
    }

    @Override
    public void a(float delta) {
        super.a(delta);

        // Time is not counted while the label is hidden, so the cycle pauses instead of skipping
        // texts.
        if (!isVisible()) {
            return;
        }

        elapsed += delta;

        advanceText();
    }

    private void advanceText() {
        boolean setText = false;
        // The loop catches up when one frame spans several intervals: with interval 2 and elapsed
        // 5.5 it advances twice and keeps 1.5. Because the test is strict, exactly 2.0 waits one
        // more frame.
        while (elapsed > interval) {
            index = (index + 1) % texts.length;
            elapsed -= interval;
            setText = true;
        }

        if (setText && isVisible()) {
            label.setText(texts[index]);
        }
    }
}
