/*
 * While active, listens to the disc supply and, when a new disc arrives, switches the flow to a
 * launch state for its thrower. Subscribes on enter and unsubscribes on exit.
 */
package com.quaderio;

public class DiscListenerStep extends CatchFlowState implements DiscSpawnView.Listener, DiscSupply.Listener {
    @Override
    public void onNewDisc(DiscThrowController thrower) {
        log.debugFormat("onNewDisc(%s)", thrower);
        navigator.switchTo(new DiscLaunchState(thrower));
    }

    @Override
    public void onDiscsCleared() {
    }

    @Override
    protected void onEnter() {
        context.getDiscSupply().addListener(this);
    }

    @Override
    protected void onExit() {
        context.getDiscSupply().removeListener(this);
    }

    @Override
    public void onTick() {
    }
}
