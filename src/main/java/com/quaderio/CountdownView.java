package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.util.TimeUtils;

/**
 * A timer icon and the time left on a countdown, refreshed as the view acts. The last minute is
 * shown in the highlight style.
 */
public class CountdownView extends LayoutTable {
    /**
     * The styles of the view; the icon is placed left of the time.
     */
    public static class Styles {
        public LabelStyle valueStyle;
        public LabelStyle highlightStyle;
        public Actor icon;
    }

    private static final long HIGHLIGHT_MILLIS = 60 * 1000L;

    private final TimeUtils.Countdown countdown;
    private final Styles styles;
    private final Label label;

    public CountdownView(TimeUtils.Countdown countdown) {
        this(countdown, new CountdownStyles());
    }

    public CountdownView(TimeUtils.Countdown countdown, Styles styles) {
        this.countdown = countdown;
        this.styles = styles;
        if (styles.icon != null) {
            add(styles.icon).padRight(6);
        }
        label = new Label("", styles.valueStyle);
        add(label);
        updateText();
    }

    @Override
    public void a(float delta) {
        super.a(delta);
        updateText();
    }

    private void updateText() {
        final long left = Math.max(0L, countdown.getMillisLeft());
        label.setText(TimeUtils.TimeStyle.EXTRA_SHORT.format(left));
        if (styles.highlightStyle != null) {
            label.setStyle(left < HIGHLIGHT_MILLIS ? styles.highlightStyle : styles.valueStyle);
        }
    }
}
