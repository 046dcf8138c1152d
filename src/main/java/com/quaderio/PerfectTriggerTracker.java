/*
 * Adds one progress point to an active trigger for each note hit whose timing judgement is the one
 * given. A single listener, registered with the chart events in start, asks counts about every
 * hit, and subclasses narrow the match by overriding counts.
 */
package com.quaderio;

import com.quaderio.dance.game.play.context.Difficulty;
import com.quaderio.dance.game.play.game.chart.controller.NoteHit;
import com.quaderio.dance.game.play.game.dancer.active.ActiveTrigger;

/**
 * Counts the notes hit with one timing judgement, such as PERFECT.
 */
public class PerfectTriggerTracker extends ActiveTriggerTracker {
    private final Difficulty.TimingJudgement judgement;
    private final NoteListener listener = new NoteListener.NoteEventAdapter() {
        @Override
        public void onNoteHit(NoteHit hit) {
            if (counts(hit)) {
                addProgress(1);
            }
        }
    };

    public PerfectTriggerTracker(GameContext context, ActiveTrigger trigger, Difficulty.TimingJudgement judgement) {
        super(context, trigger);
        this.judgement = Preconditions.checkNotNull(judgement);
    }

    @Override
    public void start() {
        context.getService(ChartEvents.class).add(listener);
    }

    /** Whether the hit adds to the count. */
    protected boolean counts(NoteHit hit) {
        // Compares by identity, so the hit must carry the very judgement object passed in.
        return hit.judgement == judgement;
    }
}
