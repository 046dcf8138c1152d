package com.quaderio;

/**
 * Waits for the match to spawn a disc and moves to the launch state for it.
 */
public class DiscListenerStep extends EndGamePhase implements DiscSpawnView.Listener {
    @Override
    public void onNewDisc(DiscThrowController thrower) {
        log.i("onNewDisc(%s)", thrower);
        host.push(new DiscLaunchState(thrower));
    }

    @Override
    protected void onEnter() {
        // Listens only while this phase is active; onExit removes it.
        game.getMatch().addListener(this);
    }

    @Override
    protected void onExit() {
        game.getMatch().removeListener(this);
    }

    @Override
    public void onTick() {
    }
}
