package com.quaderio;

/**
 * Marker type used as the view type for StoryPageController.Holder screens.
 */
public interface StoryPageView extends Screen.ScreenView {

}
