/*
 * Full-screen view for activating a generator: a presenter built from the app and generator drives
 * a generator output dialog, and two key-bound handlers forward the activate and close actions to
 * that presenter.
 */
package com.quaderio.generators.ui.activate;

import com.quaderio.App;
import com.quaderio.Generator;
import com.quaderio.GeneratorActivatePresenter;
import com.quaderio.GeneratorOutputDialog;
import com.quaderio.GeneratorOutputView;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.controllers.ControllerScreen;

@ScreenAnnotations.Standalone
@ScreenAnnotations.Fullscreen
@ScreenAnnotations.Anchor
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.LayerBounds
public class GeneratorActivateScreen extends ControllerScreen<GeneratorActivatePresenter, GeneratorOutputView, GeneratorOutputDialog> {
    public GeneratorActivateScreen(App app, Generator generator) {
        super(new GeneratorActivatePresenter(app, generator), new GeneratorOutputDialog());
    }

    /**
     * Bound to the activate key; passes the layout's activate widget to the presenter.
     */
    @ScreenAnnotations.RequiredKeys(keys = "activate")
    private void onDone() {
        controller.onActivateButton(layout.activate);
    }

    @ScreenAnnotations.RequiredKeys(keys = "close")
    private void onClose() {
        controller.close();
    }

}
