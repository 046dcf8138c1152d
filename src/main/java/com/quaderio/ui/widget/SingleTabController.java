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
        layout.entry.getTab().hide();
    }

    @Override
    public void onActivate() {
        super.onActivate();
        layout.entry.getTab().show();
    }

    @Override
    public void addCloseButton() {
        addBackListener((Actor) layout.closeButton);
    }

    /**
     * The tab is refreshed after every layout so that it matches the current layout.
     */
    @Override
    public void onAfterLayout() {
        layout.entry.getTab().refresh();
    }
}
