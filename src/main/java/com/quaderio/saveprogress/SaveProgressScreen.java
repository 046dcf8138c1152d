/*
 * A controller screen that shows the save-progress options using a SaveProgressController and a
 * layout chosen by the data's type. The layout's events are forwarded to the controller. "close"
 * detaches that link and closes the screen. "login" closes it and slides in the login screen with
 * the same data.
 */
package com.quaderio.saveprogress;

import com.quaderio.App;
import com.quaderio.Preconditions;
import com.quaderio.RewardSaveProgressScreen;
import com.quaderio.SaveProgressController;
import com.quaderio.SaveProgressLayout;
import com.quaderio.SaveProgressView;
import com.quaderio.SlideInTransition;
import com.quaderio.saveprogress.login.SaveProgressLoginScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.controllers.ControllerScreen;
import com.quaderio.util.Direction;

@ScreenAnnotations.LayerBounds
public class SaveProgressScreen extends
        ControllerScreen<SaveProgressController, SaveProgressView, SaveProgressLayout> {
    private final App game;
    private final SaveProgressManager.SaveProgressData data;

    public SaveProgressScreen(App game, SaveProgressManager.SaveProgressData data) {
        // createScreen is static because it runs inside the super call, before any field is set. A
        // null data throws NullPointerException here, before the checkNotNull below is reached.
        super(new SaveProgressController(game, data), createScreen(data.type));
        this.game = Preconditions.checkNotNull(game);
        this.data = Preconditions.checkNotNull(data);
        layout.setListener(controller);
    }

    private static SaveProgressLayout createScreen(SaveProgressManager.SaveProgressType type) {
        switch (type) {
            case REWARD:
                return new RewardSaveProgressScreen();
            default:
                throw new UnsupportedOperationException("Unknown SaveProgressType type=" + type);
        }
    }

    @ScreenAnnotations.RequiredKeys(keys = "close")
    private void onDone() {
        // Detaching first stops further option selections reaching the controller while it closes.
        // The cast selects the setListener overload that takes this listener type.
        layout.setListener((SaveProgressManager.SaveProgressOptionListener) null);
        controller.close();
    }

    @ScreenAnnotations.RequiredKeys(keys = "login")
    private void onLogin() {
        onDone();
        // Passing the same data on lets the login screen's sign-up action rebuild this screen.
        game.getStages().sequence().show(null, new SaveProgressLoginScreen(game, data),
                new SlideInTransition(Direction.UP)).start();
    }
}
