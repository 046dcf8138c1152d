/*
 * A catch-flow state that waits for a given disc to be thrown. On entry it listens to both the
 * catch controller and that disc, and on exit it removes both listeners so later events do not
 * reach a state that is no longer active. A resolved throw moves the flow to a new ThrowingState,
 * and a retry moves it to ResultScreen. Every other callback is ignored.
 */
package com.quaderio;

import com.badlogic.gdx.math.Vector3;
import com.quaderio.catchgame.play.game.disc.hit.HitEvaluation;

/**
 * The state while the current disc waits to be launched.  The state ends when
 * {@link DiscThrowController.ThrowListener#onThrowResolved} or {@link CatchController.Listener#onRetry} is triggered.
 */
public class DiscLaunchState extends CatchFlowState implements CatchController.Listener, DiscThrowController.ThrowListener {
    private final DiscThrowController disc;

    /**
     * The disc is passed through Preconditions.c before being stored.
     */
    public DiscLaunchState(DiscThrowController disc) {
        this.disc = Preconditions.c(disc);
    }

    @Override
    protected void onEnter() {
        // Registration happens on enter rather than in the constructor, so a constructed but
        // inactive state receives no events.
        context.getCatchController().addListener(this);
        disc.addListener(this);
    }

    @Override
    protected void onExit() {
        context.getCatchController().removeListener(this);
        disc.removeListener(this);
    }

    @Override
    public void onRetry() {
        // Passing false means ResultScreen will call setMuted(false) on the game context.
        navigator.switchTo(new ResultScreen(false));
    }

    @Override
    public void onHit(HitEvaluation evaluation, boolean monsterCaught) {}

    @Override
    public void onMonsterCaught() {
    }

    @Override
    public void onReleased() {
    }

    @Override
    public void onThrowResolved(DiscTrajectory.Path launch) {
        log.infof("onDiscLaunched(%s)", launch);
        // A new ThrowingState is created for each throw; that state later returns here through
        // onNewDisc with the next disc.
        navigator.switchTo(new ThrowingState());
    }

    @Override
    public void onLanded(float x, float z, float y) {
    }

    @Override
    public void onAim(Vector3 aim) {
    }

    @Override
    public void onDiscMoved(float zTiltAngle, float z, float x, float y) {
    }

    @Override
    public void onMiss() {
    }

    @Override
    public void onMiss(int remaining) {
    }

    @Override
    public void onMonsterNotCaught(int remaining) {
    }
}
