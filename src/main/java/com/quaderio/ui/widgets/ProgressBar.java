/*
 * Draws a bar in up to three layers: an empty layer, an alternate fill reaching a target value,
 * and a full fill reaching the current value. Both values can animate. o(value) and setTargetValue
 * set the speed of each animation and start a timer of animationDuration. The overridden a(delta)
 * moves currentValue and displayedValue by those speeds, snaps them to their goals when the timer
 * runs out, and then fires onComplete. The draw override paints the layers in order with a reused
 * tint and can scroll stripes over the full layer.
 */
package com.quaderio.ui.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.Batch;
import com.quaderio.BaseProgressBar;
import com.quaderio.Task;
import com.quaderio.assets.skin.Skin;

import java.io.Serializable;

public class ProgressBar extends BaseProgressBar {
    public static class ProgressBarStyle implements Serializable {
        public Drawable empty;
        public Drawable full;
        public Drawable alternate;
        public Drawable stripes;
        public Color emptyColor;
        public Color alternateColor;
        public Color fullColor;
        public float fullYEdgeInset;
        public float fullXEdgeInset;

        /**
         * Reads each drawable and color only when its key is present; absent keys stay null, and
         * the six-argument constructor then turns null colors into white.
         */
        public static ProgressBarStyle fromMap(ObjectMap<String, Object> data, Skin skin) {
            final Drawable full = data.a("full") ? skin.b(data.i("full")) : null;
            final Drawable empty = data.a("empty") ? skin.b(data.i("empty")) : null;
            final Drawable alternate = data.a("alternate") ? skin.b(data.i("alternate")) : null;
            final Color fullColor = data.a("fullColor") ? skin.a(data.i("fullColor")) : null;
            final Color emptyColor = data.a("emptyColor") ? skin.a(data.i("emptyColor")) : null;
            final Color alternateColor = data.a("alternateColor") ? skin.a(data.i("alternateColor")) : null;
            return new ProgressBarStyle(empty, full, alternate, emptyColor, fullColor, alternateColor);
        }

        public ProgressBarStyle(Drawable empty, Drawable full) {
            this(empty, full, null, null, null, null);
        }

        public ProgressBarStyle(Drawable empty, Drawable full, Drawable alternate, Color emptyColor, Color fullColor, Color alternateColor) {
            this.empty = empty;
            this.full = full;
            this.alternate = alternate;
            // Null colors become white, so a missing color leaves the drawable at its own colors
            // when tinted.
            this.emptyColor = emptyColor == null ? Color.WHITE : emptyColor;
            this.alternateColor = alternateColor == null ? Color.WHITE : alternateColor;
            this.fullColor = fullColor == null ? Color.WHITE : fullColor;
        }

        public ProgressBarStyle(ProgressBarStyle ps) {
            this.alternateColor = ps.alternateColor;
            this.alternate = ps.alternate;
            this.emptyColor = new Color(ps.emptyColor);
            this.empty = ps.empty;
            this.fullColor = new Color(ps.fullColor);
            this.full = ps.full;
        }
    }

    /**
     * drawBounds and tint are reused on every draw, so no rectangle or color is allocated per
     * frame.
     */
    private final Rectangle drawBounds = new Rectangle();
    private final Rectangle spareBounds = new Rectangle();
    private final Color tint = new Color();

    private float animationDuration = 0.9f;

    private boolean animateChanges = true;

    /**
     * The value the alternate layer shows; it moves toward targetValue while an animation runs.
     */
    private float displayedValue = 0;
    private boolean minimumFill = false;
    private float stripeOffset = 0;
    private float targetValue = 0;
    private float animationTime = 0;
    /**
     * The total change each animation must cover. Each frame steps by delta / animationDuration
     * times this amount. Example: going from 20 to 50 with duration 0.9 and delta 0.03 adds 30 *
     * 0.03 / 0.9 = 1 per frame.
     */
    private float fillSpeed;
    private float trailSpeed;
    private Task onComplete;
    private float drawnWidth;
    private float stripeWidth;

    /**
     * The value the full layer shows; it trails toward e() while an animation runs.
     */
    private float currentValue;

    private ProgressBarStyle style;

    public ProgressBar(float min, float max, ProgressBarStyle style) {
        super(min, max);

        // Starts at min, clamped between 0 and max; for example min 10 and max 100 give 10, and a
        // negative min gives 0.
        currentValue = Math.max(0, Math.min(max, min));
        this.style = style;
    }

    @Override
    public void a(float delta) {
        super.a(delta);

        if (style.stripes != null) {
            // The offset moves 70 units per second, and the % keeps it within one stripe length of
            // style.stripes.d().
            stripeOffset = (stripeOffset - delta * 70) % style.stripes.d();
        }

        if (animationTime > 0) {
            // Each value steps only while it differs from its goal; the snap when the timer runs
            // out corrects any overshoot from the fixed step.
            if (currentValue != e()) {
                currentValue = currentValue + delta / animationDuration * trailSpeed;
            }
            if (displayedValue != targetValue) {
                displayedValue = displayedValue + delta / animationDuration * fillSpeed;
            }

            animationTime -= delta;
            //if we've completed the arc reset all the stuff
            if (animationTime < 0) {
                currentValue = e();
                displayedValue = targetValue;
                animationTime = 0;

                // onComplete runs only when a timed animation ends, never for changes applied
                // without animation.
                notifyComplete();
            }
        }
    }

    /**
     * Turns animation on and reapplies targetValue through o, so the full layer animates up to the
     * target.
     */
    public void animateToTargetValue() {
        setAnimateChanges(true);
        o(targetValue);
    }

    @Override
    public void a(final Batch batch, final float parentAlpha) {
        super.a(batch, parentAlpha);

        // The batch color is saved here and restored at the end because each layer sets its own
        // tint.
        final Color color = batch.h();
        tint.set(style.emptyColor);
        tint.a *= parentAlpha;
        batch.a(tint);
        // The empty layer is drawn at percent 1, with the other layers drawn over it.
        drawSegment(batch, 1, tint, style.empty, false);
        float currentPercent = currentValue / f();
        float displayedPercent = displayedValue / f();
        // The alternate layer appears only when the target runs ahead of the current value. For
        // example, current 0.4 and target 0.7 draw it to 0.7 underneath the full layer at 0.4.
        if (displayedPercent > currentPercent) {
            if (style.alternateColor != null) {
                tint.set(style.alternateColor);
                tint.a *= parentAlpha;
            }

            drawSegment(batch, displayedPercent, tint, style.alternate != null ? style.alternate : style.empty, false);
        }

        if (style.fullColor != null) {
            tint.set(style.fullColor);
            tint.a *= parentAlpha;
        }
        // Stripes are drawn only on the full layer and only when the parent alpha is above zero.
        drawSegment(batch, currentPercent, tint, style.full != null ? style.full : style.empty, parentAlpha > 0);

        batch.a(color);
    }

    public Task getOnComplete() {
        return onComplete;
    }

    public void setOnComplete(final Task onComplete) {
        this.onComplete = onComplete;
    }

    @Override
    public float i() {
        return style.empty.c();
    }

    public void setStyle(final ProgressBarStyle style) {
        this.style = style;
    }

    public void clearOnComplete() {
        this.onComplete = null;
    }

    @Override
    public void o(float value) {
        if (animateChanges) {
            currentValue = e();
            trailSpeed = value - currentValue;
            animationTime = animationDuration;
        } else {
            currentValue = value;
        }

        super.o(value);
    }

    public void setTargetValue(final float target) {
        if (animateChanges) {
            // The target is clamped to 0..f(); with f() at 100, a target of 120 becomes 100 and -5
            // becomes 0.
            targetValue = Math.max(0, Math.min(target, f()));
            fillSpeed = targetValue - displayedValue;
            trailSpeed = e() - currentValue;
            animationTime = animationDuration;
        } else {
            targetValue = Math.max(0, Math.min(target, f()));
            displayedValue = targetValue;
        }
    }

    public void setAnimationDuration(final float duration) {
        animationDuration = duration;
    }

    public void setAnimationTime(final float duration) {
        setAnimationDuration(duration);
    }

    public void setAnimateChanges(final boolean shouldAnimate) {
        animateChanges = shouldAnimate;
    }

    public void setAnimated(final boolean shouldAnimate) {
        setAnimateChanges(shouldAnimate);
    }

    /** {@link #o} under the names the panels use. */
    public void setValue(final float value) {
        o(value);
    }

    public void setProgress(final float value) {
        o(value);
    }

    public void setCurrentValue(final float value) {
        o(value);
    }

    public void setTarget(final float target) {
        setTargetValue(target);
    }

    public void setMax(final float max) {
        setMaxValue(max);
    }

    /** Fills the bar up to its target value with the fill animation. */
    public void finishAnimation() {
        animateToTargetValue();
    }

    /** Stops a running animation and shows the bar at its current value and target. */
    public void update() {
        animationTime = 0;
        currentValue = e();
        displayedValue = targetValue;
    }

    /** Empties the bar at once, without animation. */
    public void reset() {
        animationTime = 0;
        targetValue = 0;
        displayedValue = 0;
        // Calls super.o with g() directly, bypassing this class's o so no animation or trailSpeed
        // is set up, then syncs currentValue.
        super.o(g());
        currentValue = e();
    }

    public void setMinimumFill(final boolean minimumFill) {
        this.minimumFill = minimumFill;
    }

    private void drawSegment(final Batch batch, final float percent, final Color color, final Drawable drawable, final boolean maskStripes) {
        // A zero percent draws nothing unless minimumFill is on; with minimumFill, every segment
        // is at least 10 units wide.
        if (percent == 0 && !minimumFill) {
            return;
        }

        if (color != null && color.a > 0) {
            batch.a(color);
        }
        stripeWidth = minimumFill ? 10 : 0;
        drawnWidth = (H() * percent);
        final float drawWidth = stripeWidth > drawnWidth ? stripeWidth : drawnWidth;
        // The insets are taken from both sides, so the width and height each shrink by twice their
        // inset.
        drawBounds.set(I() + style.fullXEdgeInset, J() + style.fullYEdgeInset, drawWidth - (style.fullXEdgeInset * 2), u() - 2 * style.fullYEdgeInset);

        batch.g();
        drawable.a(batch, drawBounds.x, drawBounds.y, drawBounds.width, drawBounds.height);
        if (maskStripes && style.stripes != null) {
            batch.a(Color.WHITE);
            // Stripes tile from the segment's left edge in steps of style.stripes.d(), shifted by
            // the scrolling offset, until they cover its width.
            for (int x = 0; x < drawBounds.width; x = (int) (x + style.stripes.d())) {
                style.stripes.a(batch, drawBounds.x + x + stripeOffset, drawBounds.y, style.stripes.d(), style.stripes.c());
            }
        }

        batch.g();
    }

    /**
     * Clears the task after calling it, so each setOnComplete fires at most once.
     */
    private void notifyComplete() {
        if (onComplete != null) {
            onComplete.invoke();
            onComplete = null;
        }
    }
}
