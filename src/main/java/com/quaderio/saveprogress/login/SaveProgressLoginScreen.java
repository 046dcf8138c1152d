/*
 * A controller screen that pairs LoginOptionsScreen with a SaveProgressPresenter built from the
 * save-progress data. "close" closes the presenter. "signUp" closes it and then slides in a
 * SaveProgressScreen with the same data, so login and sign-up can swap back and forth without
 * losing it.
 */
package com.quaderio.saveprogress.login;

import com.quaderio.App;
import com.quaderio.LoginOptionsScreen;
import com.quaderio.LoginOptionsView;
import com.quaderio.Preconditions;
import com.quaderio.SaveProgressPresenter;
import com.quaderio.SlideInTransition;
import com.quaderio.saveprogress.SaveProgressManager;
import com.quaderio.saveprogress.SaveProgressScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.controllers.ControllerScreen;
import com.quaderio.util.Direction;

/**
 * Adapter for {@link LoginOptionsScreen} and {@link SaveProgressPresenter}.
 */
@ScreenAnnotations.LayerBounds
public class SaveProgressLoginScreen extends
        ControllerScreen<SaveProgressPresenter, LoginOptionsView, LoginOptionsScreen> {
    private final App game;
    private final SaveProgressManager.SaveProgressData data;

    public SaveProgressLoginScreen(App game, SaveProgressManager.SaveProgressData data) {
        super(new SaveProgressPresenter(game, data), new LoginOptionsScreen());
        this.game = Preconditions.checkNotNull(game);
        this.data = Preconditions.checkNotNull(data);
        // Routes the layout's events to the presenter.
        layout.setListener(controller);
    }

    @ScreenAnnotations.RequiredKeys(keys = "close")
    private void onDone() {
        controller.close();
    }

    @ScreenAnnotations.RequiredKeys(keys = "signUp")
    private void onSignUp() {
        // Closing runs before the new screen is queued, so the two screens are not both left open.
        onDone();
        game.getStages().sequence().show(null, new SaveProgressScreen(game, data),
                new SlideInTransition(Direction.UP)).start();
    }
}
