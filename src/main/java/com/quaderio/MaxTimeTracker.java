/*
 * Records the largest time seen through GameListener's onTime callback; only onTime and reset do
 * anything, and every other note event is ignored. It adds itself to GameListener when constructed
 * and removes itself in dispose, so it keeps receiving times until disposed.
 */
package com.quaderio;

import com.quaderio.dance.game.map.Note;
import com.quaderio.dance.game.play.game.chart.controller.NoteHit;

/** Keeps track of the highest time reported by the game. */
public class MaxTimeTracker extends GameController<Object> implements NoteEventListener {
    private long highestTime;

    public MaxTimeTracker(GameContext context) {
        super(context, new DeferredRegistry.Holder.DefaultHolder());
        context.getService(GameListener.class).addListener(this);
    }

    @Override
    public void dispose() {
        super.dispose();
        game.getService(GameListener.class).removeListener(this);
    }

    public long getHighestTime() {
        return highestTime;
    }

    @Override
    public void onTime(long currentTime) {
        // Times that go backwards do not lower the value: 100, then 250, then 180 leaves 250.
        this.highestTime = Math.max(currentTime, highestTime);
    }

    @Override
    public void reset() {
        // Zero is also the starting value, so after a reset any non-negative time replaces it.
        highestTime = 0;
    }

    @Override
    public void onProgressEnd(KeyEvent o) {
    }

    @Override
    public void onIndex(int beats) {
    }

    @Override
    public void onComplete() {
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

}
