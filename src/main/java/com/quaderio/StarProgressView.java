/*
 * Shows star progress as a segmented bar with one segment per configured threshold, updated
 * whenever the tracker reports progress.
 */
package com.quaderio;

import com.quaderio.app.ui.Style;
import com.quaderio.dance.game.play.game.BaseView;

/** Displays the progress towards the stars. */
public class StarProgressView extends BaseView implements StarProgressTracker.StarProgressListener {
    public static final int barWidth = Style.gridUnits(32);

    private SegmentedProgressBar bar;

    public StarProgressView(GameContext gameContext) {
        super(gameContext, StarProgressTracker.class);
        e(barWidth, Style.gridUnits(8));
        StarProgressTracker tracker = gameContext.getService(StarProgressTracker.class);
        // The segment count comes from the tracker's threshold count, so the tracker service must
        // already be available when this view is built.
        this.bar = new SegmentedProgressBar(tracker.getThresholdCount(), 0, Style.gridUnits(8), 24);
        c(bar);
        bar.e(H(), u());
        bar.d(true);
    }

    @Override
    public void onStarProgress(float progress) {
        drawWithTransform(progress);
    }

    /** Updates the bar with the star progress. */
    public void drawWithTransform(float progress) {
        // The value is passed on unchanged, for example 1.5 for halfway through the second star.
        bar.setProgress(progress);
    }

}
