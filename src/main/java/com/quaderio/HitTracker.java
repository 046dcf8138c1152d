/*
 * Registers itself with the context's ChartEvents service at construction and appends every
 * reported note hit to its own HitStatistics. Every other NoteListener callback is empty, so
 * misses, pauses and resets leave the collected hits unchanged.
 */
package com.quaderio;

import com.quaderio.dance.game.map.Note;
import com.quaderio.dance.game.play.game.chart.controller.NoteHit;

public class HitTracker extends GameController<Object> implements NoteListener {
    /**
     * A single instance per tracker, which HitStatsPanel reads through getStatistics; it only ever
     * grows.
     */
    private final HitStatistics statistics = new HitStatistics();

    public HitTracker(GameContext context) {
        super(context, new DeferredRegistry.Holder.DefaultHolder());
        // Registering in the constructor requires ChartEvents to already be a service of the
        // context.
        context.getService(ChartEvents.class).add(this);
    }

    public HitStatistics getStatistics() {
        return statistics;
    }

    @Override
    public void onNoteHit(NoteHit noteAnimation) {
        // The NoteHit is stored by reference, not copied.
        statistics.addHit(noteAnimation);
    }

    // NOT USED

    @Override
    public void onNoteMissed(Note note) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onPointer(HoldEvent projectile1, int missedShootTaps, int shootTaps) {
    }

    @Override
    public void onRelease(HoldEvent projectile1, boolean missed) {
    }

    @Override
    public void onPress(HoldEvent projectile) {
    }

    @Override
    public void onEnd(HoldEvent projectile) {
    }

    @Override
    public void onTimeChanged(long time) {
    }

    @Override
    public void onLatency(long time) {
    }

    @Override
    public void onKeyDown(KeyEvent input) {
    }

    @Override
    public void onKeyUp(KeyEvent keyEvent) {
    }

    @Override
    public void onDragKey(KeyEvent.DragKeyEvent event) {
    }

    @Override
    public void onLane(int gestureIndex) {
    }
}
