package com.quaderio;

import com.quaderio.font.Label;

/**
 * Actions that count a label's number up.
 */
public final class CountUpActions {
    private CountUpActions() {
    }

    /**
     * Counts the label's text from 0 up to the target over the duration, in whole numbers.
     */
    public static Action countUp(final Label label, float duration, final long target) {
        return new Actions.Temporal(duration, null) {
            private long shown = -1;

            @Override
            protected void update(float percent) {
                final long value = Math.round(target * (double) percent);
                if (value != shown) {
                    shown = value;
                    label.setText(Long.toString(value));
                }
            }
        };
    }
}
