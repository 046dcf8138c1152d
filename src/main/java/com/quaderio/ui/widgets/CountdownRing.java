/*
 * Shows a ring and a number label that count down over a set number of seconds, then hands the
 * onFinish task to a Runnable. The views are built only on the first T() call, and refresh()
 * restarts the countdown from seconds. setSeconds also calls refresh, which returns early until
 * the views exist. animateCountdown queues a timed action that lowers the ring drawable's alpha
 * and updates the label each frame, then runs a finishing step. RingStyle and RingType supply
 * colors, the ring size and a label style whose font size depends on the type.
 */
package com.quaderio.ui.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.quaderio.Actions;
import com.quaderio.App;
import com.quaderio.Preconditions;
import com.quaderio.ImageWidget;
import com.quaderio.LayoutTable;
import com.quaderio.SkinAssets;
import com.quaderio.Task;
import com.quaderio.TextureLoader;
import com.quaderio.TimedAction;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.ui.drawable.RadialDrawable;

/**
 * A countdown ring widget with text that runs for a given number of seconds and then executes a given task
 */
public class CountdownRing extends LayoutTable {
    final RingStyle ringStyle;
    /**
     * Whole seconds shown on the label. animateCountdown changes it only when the rounded-up value
     * changes, so the label text is set once per second change rather than every frame.
     */
    private int remaining;
    /**
     * The alpha the ring animates down from: 1 after refresh, or whatever the ring held when
     * start() ran.
     */
    private float startProgress;
    int seconds;
    private Task onFinish;

    // Owned views
    private LayoutTable countdownGroup;
    Label label;
    RadialDrawable ring;

    // Internal state
    boolean shown;

    /**
     * Registers the same three texture paths that ringTexturePath returns, so a ring of any
     * RingType can find its texture by path later.
     */
    public static void loadAssets(AssetBundle bundle) {
        bundle.add(Texture.class, "ui/common/countdownRing.png", new TextureLoader());
        bundle.add(Texture.class, "ui/endgame/ring.png", new TextureLoader());
        bundle.add(Texture.class, "ui/common/mediumRing.png", new TextureLoader());
    }

    public CountdownRing(int seconds, RingStyle style) {
        this.seconds = seconds;
        this.ringStyle = Preconditions.copy(style);
    }

    /**
     * Acts only while not shown, so repeated calls do nothing. It captures the ring's current
     * alpha as startProgress, which later animation frames multiply by.
     */
    public void start() {
        if (!shown) {
            l();
            shown = true;
            startProgress = ring.getAlpha();
        }
    }

    /**
     * Acts only while shown: it clears the flag and queues a new countdown over the seconds still
     * remaining.
     */
    public void stop() {
        if (shown) {
            shown = false;
            animateCountdown(remaining);
        }
    }

    public void setOnFinish(Task onFinish) {
        this.onFinish = onFinish;
    }

    /**
     * If the views already exist this restarts the countdown at once. Before that, refresh returns
     * early and buildRing later reads the new value.
     */
    public void setSeconds(int seconds) {
        this.seconds = seconds;
        refresh();
    }

    @Override
    protected void T() {
        super.T();
        // The views are built only once, on the first T() call; later calls keep the existing ring
        // and label.
        if (countdownGroup == null) {
            buildRing();
        }
    }

    private void buildRing() {
        a();
        // Size from RingType, e.g. 67 for MEDIUM, used for the fill image and the group cell.
        final int size = ringStyle.type.size;
        e(countdownGroup = new LayoutTable() {
            {
                a(new LayoutTable() {
                    {
                        // The fill is a RadialDrawable over the same texture as the tinted track
                        // image placed with it. The ring field is kept so the animation can change
                        // its alpha.
                        ring = new RadialDrawable(App.getAssetManager().getAsset(Texture.class, ringTexturePath()));
                        a(
                                new ImageWidget(SkinAssets.tint(SkinAssets.loadDrawable(ringTexturePath()), ringStyle.trackColor)),
                                new ImageWidget(ring) {{
                                    a(ringStyle.fillColor);
                                    e(size, size);
                                }}
                        ).c().f();
                    }
                }, new LayoutTable() {
                    {
                        e(label = new Label(String.valueOf(seconds), ringStyle.getLabelStyle()));
                    }
                }).c().f();
            }
        }).v(size);
        // Starts the first countdown as soon as the views exist.
        refresh();
    }

    protected void refresh() {
        if (countdownGroup == null) {
            return;
        }
        l();
        countdownGroup.a(seconds > 0);
        // With zero seconds there is nothing to count, so a Runnable that runs onFinish is handed
        // over at once and no timed action is created.
        if (seconds == 0) {
            a((Runnable) () -> Task.Functions.run(onFinish));
            return;
        }
        // Resets remaining, the label, the ring alpha and startProgress to the full state before
        // animating.
        label.setText(String.valueOf(remaining = seconds));
        ring.setAlpha(startProgress = 1);
        animateCountdown(remaining);
    }

    /**
     * Queues a sequence of a TimedAction lasting d and a run step that calls onFinish. Each update
     * turns f into timeComplete = 1 - f, sets the ring alpha to timeComplete * startProgress and
     * shows ceil(d * timeComplete). Example: d = 5 and f = 0.3 give timeComplete 0.7 and ceil(3.5)
     * = 4, so the label reads 4.
     */
    private void animateCountdown(final int d) {
        a(Actions.sequence(new TimedAction(d) {
            @Override
            protected void update(float f) {
                final float timeComplete = 1 - f;
                ring.setAlpha(timeComplete * startProgress);
                // Rounding up shows any fraction as the next whole number; for example 0.2 shows
                // as 1.
                final int currentTime = (int) Math.ceil((d * timeComplete));
                if (currentTime != remaining) {
                    remaining = currentTime;
                    label.setText(String.valueOf(remaining));
                }
            }
        }, Actions.run(() -> {
            countdownGroup.a(false);
            a((Runnable) () -> Task.Functions.run(onFinish));
        })));
    }

    /**
     * Maps the style's RingType to a texture path; SMALL falls to the default branch.
     */
    final String ringTexturePath() {
        switch (ringStyle.type) {
            case MEDIUM:
                return "ui/common/mediumRing.png";

            case LARGE:
                return "ui/endgame/ring.png";

            default:
                return "ui/common/countdownRing.png";
        }
    }

    /**
     * Holds the ring colors and a cached LabelStyle. The constructor and both setters rebuild
     * labelStyle, so getLabelStyle always reflects the current active flag and text color.
     */
    public static class RingStyle {
        public static final Color DEFAULT_TEXT_COLOR = Style.CHARCOAL;
        public static final Color GREEN_COLOR = Color.valueOf("33dc7b");

        private final RingType type;
        private final Color fillColor;
        private final Color trackColor;
        private Color textColor;
        private LabelStyle labelStyle;
        private boolean active;

        public RingStyle(RingType ringtype, Color fillColor, Color trackColor) {
            this.type = Preconditions.copy(ringtype);
            this.fillColor = Preconditions.copy(fillColor);
            this.trackColor = Preconditions.copy(trackColor);
            // Text starts in the fill color until setTextColor changes it.
            this.textColor = fillColor;
            updateLabelStyle();
        }

        public LabelStyle getLabelStyle() {
            return labelStyle;
        }

        public void setActive(boolean active) {
            this.active = active;
            updateLabelStyle();
        }

        public void setTextColor(Color textColor) {
            this.textColor = Preconditions.copy(textColor);
            updateLabelStyle();
        }

        private void updateLabelStyle() {
            labelStyle = type.createLabelStyle(active, textColor);
        }
    }

    public enum RingType {
        SMALL(45),
        MEDIUM(67),
        LARGE(226);

        final int size;

        RingType(int size) {
            this.size = size;
        }

        /**
         * Picks a font size for each type: SMALL 34, MEDIUM 28 and any other type 109. Active
         * rings use the regular style and inactive rings the bold one.
         */
        public LabelStyle createLabelStyle(boolean active, Color textColor) {
            int fontSize;
            switch (this) {
                case SMALL:
                    fontSize = 34;
                    break;

                case MEDIUM:
                    fontSize = 28;
                    break;

                default:
                    fontSize = 109;
                    break;
            }

            return active ? Style.createLabelStyle(fontSize, textColor) : Style.createBoldLabelStyle(fontSize, textColor);
        }
    }
}
