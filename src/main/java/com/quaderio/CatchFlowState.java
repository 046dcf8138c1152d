package com.quaderio;

/**
 * A state of the catch game's flow. The flow attaches its context and navigator before it enters
 * the state; the state moves on by switching the navigator to the next phase.
 */
public abstract class CatchFlowState extends EndGamePhase {
    /**
     * What a state of the catch flow works with.
     */
    public interface Context {
        CatchController getCatchController();

        DiscSupply getDiscSupply();

        GameContext getGameContext();

        MainThreadQueue getMainThread();

        App getSettings();
    }

    /**
     * Moves the flow to another phase.
     */
    public interface Navigator {
        void switchTo(EndGamePhase next);
    }

    protected Context context;
    protected Navigator navigator;

    /**
     * Called by the flow before the state is entered.
     */
    public void attach(Context context, Navigator navigator) {
        this.context = context;
        this.navigator = navigator;
    }

    /**
     * Called by the flow after the state is exited; a detached state no longer moves the flow.
     */
    public void detach() {
        this.navigator = null;
    }
}
