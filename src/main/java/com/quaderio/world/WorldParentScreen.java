/*
 * Full-screen screen that adds the arena screen's assets to its bundle and shows only a spinner as
 * its content.
 */
package com.quaderio.world;

import com.quaderio.ArenaScreen;
import com.quaderio.DeeplinkNavigator;
import com.quaderio.SpinnerWidget;
import com.quaderio.assets.AssetBundle;
import com.quaderio.screen.StageScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.utility.UtilityBar;

@ScreenAnnotations.Standalone
@DeeplinkNavigator.SkipMarker
@ScreenAnnotations.Fullscreen
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.LayerBounds
@ScreenAnnotations.Restorable
public class WorldParentScreen extends StageScreen {
    @Override
    public void queueAssets(AssetBundle bundle) {
        super.queueAssets(bundle);
        // Runs after the base screen has queued its own assets, so both sets load from one bundle.
        ArenaScreen.prepareAssets(bundle);
    }

    @Override
    public void initContent() {
        // The spinner, built with 0, is the only widget this screen adds.
        contentTable.e(new SpinnerWidget(0)).c().f();
    }
}
