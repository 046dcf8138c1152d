package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.quaderio.app.ui.Style;

/**
 * A bar split into equal segments, filled up to a progress counted in segments.
 */
public class SegmentedProgressBar extends Widget {
    private final int segments;
    private final float barHeight;
    private final float gap;
    private final Drawable empty = SkinAssets.tint(SkinAssets.white, Style.BLACK);
    private final Drawable full = SkinAssets.tint(SkinAssets.white, Style.WHITE);
    private float progress;

    /**
     * @param segments  how many segments the bar has
     * @param progress  the starting progress, in segments
     * @param barHeight the height of the bar
     * @param gap       the space between two segments
     */
    public SegmentedProgressBar(int segments, float progress, float barHeight, float gap) {
        this.segments = Math.max(1, segments);
        this.barHeight = barHeight;
        this.gap = gap;
        setProgress(progress);
    }

    /** Makes the bar take its parent's size. */
    public void d(boolean fillParent) {
        setFillParent(fillParent);
    }

    /** Sets the progress, in segments, kept between none and all of them. */
    public void setProgress(float progress) {
        this.progress = Math.max(0, Math.min(segments, progress));
    }

    @Override
    public void a(Batch batch, float parentAlpha) {
        final float segmentWidth = (getWidth() - gap * (segments - 1)) / segments;
        final float y = getY() + (getHeight() - barHeight) / 2;
        for (int i = 0; i < segments; i++) {
            final float x = getX() + i * (segmentWidth + gap);
            empty.draw(batch, x, y, segmentWidth, barHeight);
            final float filled = Math.max(0, Math.min(1, progress - i));
            if (filled > 0) {
                full.draw(batch, x, y, segmentWidth * filled, barHeight);
            }
        }
    }
}
