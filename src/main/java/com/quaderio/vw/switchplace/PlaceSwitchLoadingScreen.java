/*
 * Full-screen loading screen shown during a place switch. It copies the place id, theme, map id
 * and entrance from the request, shows a travel-style loading background for the place id, and
 * closes itself when a PreloadDoneEvent arrives. Creating it resets the FakeProgress loading.
 */
package com.quaderio.vw.switchplace;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.App;
import com.quaderio.assets.AssetBundle;
import com.quaderio.FakeProgress;
import com.quaderio.PlaceSwitchRequest;
import com.quaderio.PreloadScreenSystem;
import com.quaderio.screen.StageScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.framing.ScreenType;
import com.quaderio.ui.registration.screen.landing.LoadingBackground;
import com.quaderio.ui.utility.UtilityBar;

/**
 * A loading screen shown while switching places. It closes once preloading is done.
 */
@ScreenAnnotations.Prioritized(priority = 3)
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.ScreenDef(type = ScreenType.FULL_SCREEN)
@ScreenAnnotations.LayerBounds
public class PlaceSwitchLoadingScreen extends StageScreen {
    private final String placeId;
    private final String theme;
    private final String mapId;
    private final String entrance;

    /**
     * The request's fields are copied at construction, so reassigning them on the request later
     * does not change this screen.
     */
    public PlaceSwitchLoadingScreen(PlaceSwitchRequest request) {
        this.placeId = request.placeId;
        this.theme = request.theme;
        this.mapId = request.mapId;
        this.entrance = request.entrance;
    }

    @Override
    public void queueAssets(AssetBundle bundle) {
        super.queueAssets(bundle);
        // The loading actor's assets are queued along with the screen's own, so they are loaded
        // before initContent builds the background.
        bundle.addAll((AssetBundle) App.getRegistry().get("loading.actor.assets"));
    }

    @Override
    public void initContent() {
        contentTable.e((Actor) App.getRegistry().get("screens.loading", LoadingBackground.Style.TRAVEL, null, placeId)).c().f();
    }

    @Override
    public void create() {
        super.create();
        FakeProgress.resetLoading();
    }

    /**
     * Invoked through the annotation when a PreloadDoneEvent is posted; closing here is the only
     * exit this screen defines.
     */
    @ScreenAnnotations.ThreadedCall(listener = PreloadScreenSystem.PreloadDoneEvent.class)
    private void onPreloadDone() {
        close();
    }
}
