package com.quaderio;

import com.quaderio.dance.game.play.game.dancer.active.ActiveTrigger;

/**
 * Tracks the seconds of song time played; triggered once they reach the trigger's value.
 */
public class TimeTriggerTracker extends ActiveTriggerTracker {
    private final NoteEventListener timeListener = new NoteEventListener() {
        @Override
        public void onTime(long time) {
            setProgress(time / 1000);
        }
    };

    public TimeTriggerTracker(GameContext context, ActiveTrigger trigger) {
        super(context, trigger);
    }

    @Override
    public void start() {
        context.getService(GameListener.class).addListener(timeListener);
    }
}
