package com.quaderio;

/**
 * A callback that's raised when an animated warning screen either shows or hides from the user.
 */
public interface WarningCallbacks {
    /**
     * Gets called when the warning should be closed.
     */
    void close();

    /**
     * Gets called on the onset of the warning animation.
     */
    void onShown();

    /**
     * Gets called on the outset of the warning animation.
     */
    void onHidden();
}
