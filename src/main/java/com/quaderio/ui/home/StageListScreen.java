/*
 * Wraps the stage list by pairing a ZoneListPresenter, which receives closeOnSelect, with a
 * ZoneListScreen layout. The "close" key makes the presenter refresh the screen.
 */
package com.quaderio.ui.home;

import com.quaderio.App;
import com.quaderio.ZoneListPresenter;
import com.quaderio.ZoneListScreen;
import com.quaderio.ZoneListView;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.controllers.ControllerScreen;

/**
 * Wrapper screen for the Stage List.
 *
 * @see ZoneListPresenter
 * @see ZoneListScreen
 */
@ScreenAnnotations.LayerBounds
public class StageListScreen extends ControllerScreen<ZoneListPresenter, ZoneListView, ZoneListScreen> {

    public StageListScreen(App app, boolean closeOnSelect) {
        super(new ZoneListPresenter(app, closeOnSelect), new ZoneListScreen(app));
    }

    /**
     * Despite the key name, this refreshes the presenter and does not close the screen.
     */
    @ScreenAnnotations.RequiredKeys("close")
    private void onDone() {
        controller.refreshScreen();
    }
}
