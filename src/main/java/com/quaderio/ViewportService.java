package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.quaderio.ui.utility.UtilityBar;

/**
 * Holds the stage that the screens are shown on and the utility bar that they share.
 */
public class ViewportService {
    private final App app;
    private final Stage viewport;
    private UtilityBar utilityBar;

    public ViewportService(App app, Stage viewport) {
        this.app = Preconditions.checkNotNull(app);
        this.viewport = Preconditions.checkNotNull(viewport);
    }

    public Stage getViewport() {
        return viewport;
    }

    /** The shared utility bar, made on first use */
    public UtilityBar getUtilityBar() {
        if (utilityBar == null) {
            utilityBar = new UtilityBar(app);
        }
        return utilityBar;
    }
}
