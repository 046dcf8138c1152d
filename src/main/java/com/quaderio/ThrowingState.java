/*
 * A catch-flow state active after a disc is launched, listening to the catch controller and the
 * disc supply until it leaves. A new disc sends the flow back to DiscLaunchState, and a catch goes
 * to ResultsShowStep. A failed catch or miss whose count has reached zero goes to ResultsHideStep;
 * other counts keep this state waiting for the next disc.
 */
package com.quaderio;

import com.quaderio.catchgame.play.game.disc.hit.HitEvaluation;

/**
 * The state for when an disc has been launched.
 */
public class ThrowingState extends CatchFlowState implements CatchController.Listener, DiscSupply.Listener {
    @Override
    protected void onEnter() {
        context.getCatchController().addListener(this);
        context.getDiscSupply().addListener(this);
    }

    @Override
    protected void onExit() {
        context.getCatchController().removeListener(this);
        context.getDiscSupply().removeListener(this);
    }

    @Override
    public void onNewDisc(DiscThrowController disc) {
        log.infof("onNewDisc(%s)", disc);
        navigator.switchTo(new DiscLaunchState(disc));
    }

    @Override
    public void onHit(HitEvaluation evaluation, boolean monsterCaught) {}

    @Override
    public void onDiscsCleared() {}

    @Override
    public void onMonsterCaught() {
        log.info("onMonsterCaught");
        navigator.switchTo(new ResultsShowStep());
    }

    @Override
    public void onMonsterNotCaught(int discsRemaining) {
        log.infof("onMonsterNotCaught(%d)", discsRemaining);
        // Only exactly zero ends the round; any other count stays here until onNewDisc arrives.
        if (discsRemaining == 0) {
            log.info("Player has no more throws");
            navigator.switchTo(new ResultsHideStep());
        }
    }

    @Override
    public void onMiss(int missCount) {
        log.infof("onMiss(%d)", missCount);
        // As with onMonsterNotCaught, the round ends only when the reported count is exactly zero.
        if (missCount == 0) {
            log.info("Player has no more throws");
            navigator.switchTo(new ResultsHideStep());
        }
    }

    @Override
    public void onRetry() {}
}
