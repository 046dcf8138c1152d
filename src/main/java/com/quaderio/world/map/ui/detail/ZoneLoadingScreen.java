/*
 * Loading screen for one zone. On its first show it draws once, resets FakeProgress and asks
 * WorldNavigator for the zone's content by type and id. When the navigator's callback fires, the
 * screen removes itself from the stages with a fade-out. The loading flag keeps repeated show
 * passes from sending a second request.
 */
package com.quaderio.world.map.ui.detail;

import com.quaderio.App;
import com.quaderio.Preconditions;
import com.quaderio.FadeOutTransition;
import com.quaderio.FakeProgress;
import com.quaderio.WorldNavigator;
import com.quaderio.ZoneLoadingLayout;
import com.quaderio.assets.AssetBundle;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.ui.utility.UtilityBar;
import com.quaderio.world.map.ui.widgets.ZoneWidget;
import com.quaderio.world.map.zones.Zone;

@ScreenAnnotations.Standalone
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.Fadeable
@ScreenAnnotations.Reusable(enabled = false)
@ScreenAnnotations.Hoverable
@ScreenAnnotations.LayerBounds
public class ZoneLoadingScreen extends LayoutScreen<ZoneLoadingLayout> {
    private final App app;
    private final Zone zone;
    /** Whether the content was asked for: onAfterShow runs on every layout pass. */
    private boolean loading;

    public ZoneLoadingScreen(App app, Zone zone) {
        super(new ZoneLoadingLayout(app, zone));
        this.app = Preconditions.checkNotNull(app);
        this.zone = Preconditions.checkNotNull(zone);
    }

    /**
     * Adds the ZoneWidget asset groups to the superclass's queue.
     */
    @Override
    public void queueAssets(AssetBundle bundle) {
        super.queueAssets(bundle);
        ZoneWidget.preloadAssets(bundle);
    }

    @Override
    public void onAfterShow() {
        super.onAfterShow();
        // Later passes stop here, so the progress reset and the content request happen once for
        // each screen instance.
        if (loading) {
            return;
        }
        loading = true;
        // Draw the screen once before loading starts
        render();

        app.findManager(FakeProgress.class).reset();
        // The callback ignores its result and only removes this screen with a FadeOutTransition.
        app.findManager(WorldNavigator.class).showContent(zone.getType(), zone.getId(), (result) -> app.getStages().remove(this, new FadeOutTransition()).start());
    }
}
