/*
 * Wraps the share flow in a screen that pairs a share controller with a layout built from the
 * given content, and starts that controller once drawing has begun.
 */
package com.quaderio.ui.share;

import com.quaderio.App;
import com.quaderio.ShareContent;
import com.quaderio.ShareController;
import com.quaderio.ShareLayout;
import com.quaderio.ShareView;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.controllers.ControllerScreen;
import com.quaderio.ui.utility.UtilityBar;

@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.Standalone
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.Reusable
@ScreenAnnotations.LayerBounds
@ScreenAnnotations.Restorable
public class FakeShareScreen extends ControllerScreen<ShareController, ShareView, ShareLayout> {
    public FakeShareScreen(App app, ShareContent shareContent) {
        super(new ShareController(app), new ShareLayout(app, shareContent));
    }

    /**
     * The controller is started after the stage is drawn, and on every drawStage call, not only
     * the first; the null check skips this when no controller is set.
     */
    @Override
    public void drawStage() {
        super.drawStage();
        if (controller != null) {
            controller.start();
        }
    }
}
