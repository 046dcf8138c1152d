/*
 * Ties a layout screen to its tab entry's controller: activation resumes the controller,
 * deactivation pauses it, and a finished layout is reported through onLayoutReady. The close
 * button is registered as the back action.
 */
package com.quaderio.ui.widget;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.SingleTabScreen;
import com.quaderio.screen.layout.LayoutScreen;

/**
 * A layout screen whose tab entry is shown while it is active.
 */
public abstract class SingleTabController<T extends SingleTabScreen> extends LayoutScreen<T> {
    public SingleTabController(T layout) {
        super(layout);
    }

    @Override
    public void onDeactivate() {
        super.onDeactivate();
        // The screen's own deactivation runs before the entry is paused.
        layout.entry.getController().onPause();
    }

    @Override
    public void onActivate() {
        super.onActivate();
        layout.entry.getController().onResume();
    }

    @Override
    public void onLayoutCreated() {
        addBackListener((Actor) layout.closeButton);
    }

    @Override
    public void onAfterLayout() {
        layout.entry.getController().onLayoutReady();
    }
}
