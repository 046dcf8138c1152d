/*
 * Layout that holds an empty view until a provider fills it. buildContent creates contentView and
 * passes false to content.a; onContentReady then hands that view to the provider's setView and
 * passes true.
 */
package com.quaderio;

import com.quaderio.assets.AssetBundle;
import com.quaderio.world.map.ui.widgets.ZoneWidget;

public class WorldContentLayout extends BaseLayout implements WorldContentCallback {
    private LayoutTable contentView;

    @Override
    public void load(AssetBundle bundle) {
        // Preloads the textures for dance sliders, zone widgets and compact league buttons.
        DanceSliderAssets.loadTextures(bundle);
        ZoneWidget.preloadAssets(bundle);
        LeagueCompactRankButton.preloadCompactAssets(bundle);
    }

    @Override
    public void onContentReady(WorldContentController contentProvider) {
        // buildContent must have run first, or contentView is still null here.
        contentProvider.setView(contentView);
        content.a(true);
    }

    @Override
    public void buildContent(LayoutTable header, LayoutTable content) {
        Stack stack = new Stack();
        stack.e(contentView = new LayoutTable());
        content.e(stack).c().f();
        content.a(false);
    }
}
