/*
 * A state that hands over to nextState once a wall-clock deadline passes, checked on each update.
 */
package com.quaderio;

public class DelayedState extends GameState {
    public final GameState nextState;
    public final long duration;
    public final long transitionTime;

    public DelayedState(long duration, GameState nextState) {
        this.duration = duration;
        final long now = System.currentTimeMillis();
        // The deadline counts from construction, not from entering the state. Created at 10000 ms
        // with a duration of 1500, it switches on the first update at or after 11500; a duration
        // of 0 switches on the first update.
        transitionTime = now + duration;
        this.nextState = Preconditions.c(nextState);
        log.verboseFormat("DelayedState created, duration=%d nextState=%s, systemTime=%d transitionTime=%d",
                duration, nextState, now, transitionTime);
    }

    @Override
    public void update(float dt) {
        super.update(dt);
        if (System.currentTimeMillis() >= transitionTime) {
            log.verbose("DelayedState has reached transitionTime");
            stateMachine.setState(nextState);
        }
    }

    @Override
    protected void onBegin() {
        log.verbose("DelayedState onBegin");
    }

    @Override
    protected void onEnd() {
        log.verbose("DelayedState onEnd");
    }
}
