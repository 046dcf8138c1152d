package com.quaderio;

import com.quaderio.dance.game.play.game.dancer.active.ActiveTrigger;

/**
 * Base of the trackers built by {@link ActiveTrigger.ActiveTriggerType#create}: each watches the
 * game for one kind of progress and is triggered once the progress reaches the trigger's value.
 */
public abstract class ActiveTriggerTracker {
    protected final GameContext context;
    protected final ActiveTrigger trigger;
    private long progress;

    protected ActiveTriggerTracker(GameContext context, ActiveTrigger trigger) {
        this.context = Preconditions.checkNotNull(context);
        this.trigger = Preconditions.checkNotNull(trigger);
    }

    /** Starts watching the game. */
    public abstract void start();

    protected void addProgress(long amount) {
        progress += amount;
    }

    protected void setProgress(long progress) {
        this.progress = progress;
    }

    public long getProgress() {
        return progress;
    }

    public boolean isTriggered() {
        return progress >= trigger.getValue();
    }

    public void reset() {
        progress = 0;
    }
}
