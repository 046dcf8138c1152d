/*
 * A pausable controller screen for choosing a name. "close" closes the presenter, and "submit"
 * asks it to start setting the login.
 */
package com.quaderio.saveprogress.name;

import com.quaderio.SetLoginPresenter;
import com.quaderio.SetLoginScreen;
import com.quaderio.SetLoginView;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.controllers.ControllerScreen;

/**
 * Adapter for {@link SetLoginScreen} and {@link SetLoginPresenter}.
 */
@ScreenAnnotations.Pausable
@ScreenAnnotations.LayerBounds
public class SelectNameScreen extends ControllerScreen<SetLoginPresenter, SetLoginView, SetLoginScreen> {
    public SelectNameScreen() {
        super(new SetLoginPresenter(), new SetLoginScreen());
    }

    @ScreenAnnotations.RequiredKeys(keys = "close")
    private void onDone() {
        controller.close();
    }

    @ScreenAnnotations.RequiredKeys(keys = "submit")
    private void onSubmit() {
        // Submit does not close the screen here. Closing is left to "close" or to the presenter.
        controller.startSetLogin();
    }
}
