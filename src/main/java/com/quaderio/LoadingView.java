package com.quaderio;

/**
 * MVC View for the news feed screen. Decouples Screen from UI implementation and states.
 */
public interface LoadingView extends ControllerBase.ControllerState {
    /**
     * Shows or hides the loading state.
     */
    void setLoading(boolean loading);

    /**
     * Called when the feed loads with no story to show.
     */
    void showEmptyMessage();
}
