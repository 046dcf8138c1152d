package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.quaderio.font.Label;

public class LabelAnimations {
    /**
     * @return an Action in which a Label's value is animated from 0 -> {@code to}.
     */
    public static Action animateLabel(final Label label, float duration, long to) {
        return animateLabelRange(label, duration, 0, to);
    }

    /**
     * @return an Action in which a Label's value is animated from {@code frm} -> {@code to}.
     */
    public static Action animateLabelRange(final Label label, float duration, long frm, long to) {
        return animateLabelFull(label, duration, frm, to, false, null, null);
    }

    /**
     * @return an Action in which a Label's value is animated from {@code frm} -> {@code to}, using an optional formatter.
     */
    public static Action animateLabelFull(final Label label, float duration, final long frm, final long to, final boolean largeScoreEnabled, final LongFormatter formatter, final Task onComplete) {
        return new TimedAction(duration, Interpolation.v) {
            private float elapsed;

            @Override
            protected void e() {
                if (formatter != null) {
                    label.setText(formatter.format(frm));
                } else {
                    label.setText(DisplayFormatter.formatNumber(frm));
                }
            }

            @Override
            protected void g() {
                if (formatter != null) {
                    label.setText(formatter.format(to));
                } else if (to > 10000000L && largeScoreEnabled) {
                    label.setText(DisplayFormatter.formatLarge(to, 10000000, true));
                } else {
                    label.setText(DisplayFormatter.formatNumber(to));
                }
                // onComplete runs after the final text is set. It is null for the shorter
                // overloads.
                Task.Dispatcher.run(onComplete);
            }

            @Override
            protected void c(float delta) {
                // Uses real frame time, not the action's own delta, to throttle text updates to at
                // most one per 5 ms.
                elapsed += Gdx.g.getDeltaTime();

                if (elapsed >= 5 / 1000f) {
                    elapsed -= 5 / 1000f;

                    // delta is the interpolated progress from 0 to 1. For example, frm=0, to=1000
                    // and progress 0.25 displays 250.
                    long cur = (long) ((to - frm) * delta);
                    if (formatter != null) {
                        label.setText(formatter.format(frm + cur));
                    } else {
                        label.setText(DisplayFormatter.formatNumber(frm + cur));
                    }
                }
            }
        };
    }

    public interface LongFormatter {
        String format(long value);
    }
}
