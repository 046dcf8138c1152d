/*
 * One step in a screen sequence that blocks input until it is told to stop. onActivate may run
 * only once and calls onExecute, which every override must chain to super so the executed flag is
 * set. Subclasses report progress through update and supply the screens they show and those
 * returned on deactivation.
 */
package com.quaderio.screen;

import com.quaderio.BaseScreen;
import com.quaderio.Disposable;
import com.quaderio.ScreenInputManager;
import com.quaderio.ScreenManager;

/**
 * A group of Screens to execute.
 */
public abstract class ScreenManagerEvent implements ScreenInputManager.InputBlocker, Disposable {
    protected boolean executed;
    protected ScreenManager sequence;

    public enum SequenceEventProgress {
        Block,
        Complete,
        Continue,
    }

    /**
     * Starts true, so input is blocked from creation until isVisible or finish clears it.
     */
    private boolean active = true;

    /**
     * Despite its name, this only clears the blocking flag, making isBlocked return false.
     */
    public void isVisible() {
        active = false;
    }

    /** Stops blocking input, so a skippable screen can be closed at once. */
    public void finish() {
        isVisible();
    }

    /**
     * Begin this event. Calling this method will record that we've activated.
     */
    public final void onActivate() {
        if (executed) {
            throw new IllegalStateException("Already executed");
        }
        onExecute();
        // Checked after onExecute returns, so an override that skips super.onExecute() fails here
        // with a RuntimeException.
        if (!executed) {
            throw new RuntimeException("You must call super.onExecute() in all subclasses");
        }
    }

    public abstract SequenceEventProgress update(float dt);

    public abstract BaseScreen[] getShownScreens();

    public abstract BaseScreen[] onDeactivate();

    public final ScreenManager getSequence() {
        return sequence;
    }

    public final boolean hasScreens() {
        // Calls both abstract methods and returns true if either gives a non-null array, even an
        // empty one. onDeactivate is reached only when getShownScreens returns null.
        return getShownScreens() != null || onDeactivate() != null;
    }

    public void getInputProcessor() {

    }

    public final boolean isExecuted() {
        return executed;
    }

    public void onExecute() {
        // Setting this flag is what lets onActivate succeed, and it blocks any second activation.
        executed = true;
    }

    public final void setSequence(ScreenManager sequence) {
        this.sequence = sequence;
    }

    @Override
    public boolean isBlocked() {
        return active;
    }
}
