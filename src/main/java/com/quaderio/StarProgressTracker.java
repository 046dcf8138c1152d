/*
 * Turns song time into star progress. Each remotely configured percentage is scaled by the game's
 * start time into a time boundary, and progress is the index of the current segment plus the
 * elapsed fraction of it. GameListener's onTime drives seekTo and the recalculation, and the
 * result goes to StarProgressListeners. commitProgress banks whole stars into starsEarned.
 */
package com.quaderio;

import com.quaderio.dance.game.map.Note;
import com.quaderio.dance.game.play.game.chart.controller.NoteHit;
import com.quaderio.firebase.RemoteConfig;

import java.util.Arrays;

public class StarProgressTracker extends GameController<StarProgressTracker.StarProgressListener> implements NoteEventListener {
    public static final float[] starThresholds;

    static {
        // The config string is a comma-separated list of percentages: "25,50,100" becomes 0.25,
        // 0.5 and 1.0. A non-numeric entry throws during class initialisation.
        String[] split = RemoteConfig.MINIGAME_STAR_INTERVALS.getString().split(",");
        starThresholds = new float[split.length];
        for (int i = 0; i < split.length; i++) {
            starThresholds[i] = Float.valueOf(split[i]) / 100;
        }
    }
    /** The number of stars that have been earned up until this point. */
    private int starsEarned;

    /** The interval upon which a star is earned. */
    private float[] intervals;
    /** The last known duration. */
    private long lastDuration = -1;

    /** The index of the current star. */
    private int currentIndex;

    private long lastTime;

    private float starProgress;

    public StarProgressTracker(GameContext gameContext) {
        super(gameContext, new StarProgressListeners());
        // Sized once from the static thresholds; updateIntervals fills it in place.
        this.intervals = new float[starThresholds.length];
        updateIntervals();
        gameContext.getService(GameListener.class).addListener(this);
    }

    @Override
    public void dispose() {
        game.getService(GameListener.class).removeListener(this);
        super.dispose();
    }

    /**
     * Gets the intervals which stars will be awarded.
     *
     * @return The intervals which stars will be awarded.
     */
    public float[] getIntervals() {
        return intervals;
    }

    public int getMaxStars() {
        // The bonus flag doubles the count, so three thresholds give six.
        return (RemoteConfig.MINIGAME_STARS_BONUS.getBoolean() ? 2 : 1) * getThresholdCount();
    }

    /**
     * Gets the star progress.
     *
     * @return The star progress.
     */
    public float getStarProgress() {
        return starProgress;
    }

    public int getTotalStars() {
        return starsEarned + getWholeStars();
    }

    public int getThresholdCount() {
        return starThresholds.length;
    }

    public long getTimeToNextStar() {
        float previousThreshold = intervals[currentIndex];
        // Time left in the current segment, rounded up: boundary 60000 with lastTime 45000 gives
        // 15000.
        return (long) Math.ceil(previousThreshold - lastTime);
    }

    @Override
    public void onTime(long time) {
        // Once the statistics report finished, progress stops changing.
        if (game.getStatistics().isFinished()) {
            return;
        }
        if (lastTime != time) {
            seekTo(time);
        }
        updateIntervals();
        // seekTo above ran against the intervals as they were before this update.
        float previousThreshold = currentIndex > 0 ? intervals[currentIndex - 1] : 0;
        float distance = intervals[currentIndex] - previousThreshold;
        // With boundaries 30000, 60000 and 120000 at time 45000, index 1 gives 1 + (45000 - 30000)
        // / 30000 = 1.5. Past the last boundary the fraction is held at 1.
        starProgress = currentIndex + Math.min((time - previousThreshold) / distance, 1);
        target.onStarProgress(starProgress);
    }

    @Override
    public void onComplete() {
        // Completing the song raises progress to the full star count but never lowers it.
        if (starProgress < intervals.length) {
            starProgress = intervals.length;
        }
    }

    @Override
    public void reset() {

    }

    public void resetProgress() {
        log.verbose("Resetting progress and stars earned");
        // Whole stars are committed first and then cleared along with starsEarned, so all banked
        // stars are dropped.
        commitProgress();
        starsEarned = 0;
    }

    public void commitProgress() {
        // Only whole stars carry over and are added to those earned before. The fractional part is lost.
        starsEarned += getWholeStars();
        log.verboseFormat("Resetting progress; current progress: %f, stars earned: %d", starProgress, starsEarned);
        starProgress = 0;
        // lastTime is kept, so a following onTime with that same time skips seekTo and stays at
        // index 0.
        currentIndex = 0;
    }

    /**
     * Seeks to the song's time.
     */
    public void seekTo(long time) {
        if (lastTime == time) {
            return;
        }
        lastTime = time;
        currentIndex = 0;
        // Finds the first boundary above the time, capped at the last index: 45000 stops at index
        // 1 and 200000 at index 2.
        while (currentIndex < intervals.length - 1) {
            if (lastTime < intervals[currentIndex]) {
                break;
            }
            currentIndex++;
        }
    }

    /**
     * Updates the threshold for each star.
     */
    void updateIntervals() {
        long startTime = game.getStartTime();
        // Keyed on game.getStartTime(), so the boundaries are recomputed only when that value
        // changes.
        if (lastDuration == startTime) { // Don't update unnecessarily
            return;
        }
        lastDuration = game.getStartTime();
        log.verboseFormat("Updating intervals; %s duration: %d", game.getSong().getName(), lastDuration);
        for (int i = 0; i < starThresholds.length; i++) {
            // Each boundary is the fraction times the start time, rounded: 0.25 of 120000 is
            // 30000.
            intervals[i] = Math.round(starThresholds[i] * lastDuration);
        }
        log.verboseFormat("Updated intervals: %s", Arrays.toString(intervals));
    }

    private int getWholeStars() {
        // Progress of 1.5 counts as one whole star.
        return (int) Math.floor(starProgress);
    }

    @Override
    public void onNote(Note note) {

    }

    @Override
    public void onNoteHit(NoteHit result) {

    }

    @Override
    public void onEnvironment(Environment environment) {

    }

    @Override
    public void onEnvironmentRange(Environment environment, int time, int duration) {

    }

    @Override
    public void onEnvironmentToggle(Environment environment, boolean state) {

    }

    @Override
    public void onProgressListener(KeyEvent.DragKeyEvent event) {

    }

    @Override
    public void onProgressEvent(KeyEvent event) {

    }

    @Override
    public void onTimeLimit(long time) {

    }

    @Override
    public void onEnvironmentEnd(Environment environment) {

    }

    @Override
    public void onProgressEnd(KeyEvent o) {

    }

    @Override
    public void onIndex(int beats) {

    }

    /** Forwards star progress to all registered listeners. */
    static class StarProgressListeners extends DeferredRegistry.Holder<StarProgressListener> implements StarProgressListener {
        private StarProgressListeners() {
        }

        @Override
        public void onStarProgress(float progress) {
            forEach(l -> l.onStarProgress(progress));
        }
    }

    public interface StarProgressListener {
        public void onStarProgress(float progress);
    }
}
