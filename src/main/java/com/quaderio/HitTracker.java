package com.quaderio;

import com.quaderio.dance.game.map.Note;
import com.quaderio.dance.game.play.game.chart.controller.NoteHit;

/**
 * Listens to chart events only to record note hits; every other listener callback is left empty.
 */
public class HitTracker extends GameController<Object> implements NoteListener {
    private final HitStatistics statistics = new HitStatistics();

    public HitTracker(GameContext context) {
        super(context, new ControllerConfigs.Config.Empty());
        // Registers here so hits are collected from construction onward.
        context.getService(ChartEvents.class).a(this);
    }

    public HitStatistics getStatistics() {
        return statistics;
    }

    @Override
    public void a(NoteHit noteAnimation) {
        statistics.addHit(noteAnimation);
    }

    // NOT USED

    @Override
    public void a(Note note) {
    }

    @Override
    public void aQ_() {
    }

    @Override
    public void aX_() {
    }

    @Override
    public void a(Projectile projectile1, int missedShootTaps, int shootTaps) {
    }

    @Override
    public void a(Projectile projectile1, boolean missed) {
    }

    @Override
    public void b(Projectile projectile) {
    }

    @Override
    public void a(Projectile projectile) {
    }

    @Override
    public void b(long time) {
    }

    @Override
    public void a(long time) {
    }

    @Override
    public void b(KeyEvent input) {
    }

    @Override
    public void a(KeyEvent keyEvent) {
    }

    @Override
    public void a(KeyEvent.DragKeyEvent event) {
    }

    @Override
    public void c_(int gestureIndex) {
    }
}
