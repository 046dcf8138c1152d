/*
 * Hosts the story feed in a controller screen and keeps music quiet while the screen is active.
 * Activation stops the MusicPlayback manager before the base activation runs, and deactivation
 * resumes it before the base deactivation runs.
 */
package com.quaderio.ui.news;

import com.quaderio.App;
import com.quaderio.DeeplinkNavigator;
import com.quaderio.LoadingView;
import com.quaderio.MessageScreen;
import com.quaderio.MusicPlayback;
import com.quaderio.StoryFeedPresenter;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.controllers.ControllerScreen;

/**
 * Music news screen
 * 
 */
@DeeplinkNavigator.SkipMarker
@ScreenAnnotations.Lockable
@ScreenAnnotations.Focusable
@ScreenAnnotations.Bounded
public class MusicNewsScreen extends ControllerScreen<StoryFeedPresenter, LoadingView, MessageScreen> {
    public MusicNewsScreen(App app) {
        super(new StoryFeedPresenter(app), new MessageScreen());
    }

    @Override
    public void onDeactivate() {
        // Resuming here undoes the stop in onActivate, so music plays again once the screen is
        // left.
        this.controller.app.findManager(MusicPlayback.class).resume();
        super.onDeactivate();
    }

    @Override
    public void onActivate() {
        this.controller.app.findManager(MusicPlayback.class).stop();
        super.onActivate();
    }
}
