package com.quaderio;

import com.quaderio.assets.AssetBundle;
import com.quaderio.world.map.ui.widgets.ZoneWidget;
import com.quaderio.world.map.zones.Zone;

/**
 * The layout of the zone loading screen: the zone's widget above a loading bar that follows the
 * shared FakeProgress.
 */
public class ZoneLoadingLayout extends BaseLayout {
    private final Zone zone;

    public ZoneLoadingLayout(App app, Zone zone) {
        super(app);
        this.zone = zone;
    }

    @Override
    public void load(AssetBundle bundle) {
        super.load(bundle);
        LoadingBar.loadAssets(bundle);
    }

    @Override
    public void buildContent(LayoutTable header, LayoutTable content) {
        content.e(new ZoneWidget(app, zone.getId(), ZoneWidget.ZoneWidgetStyle.BASIC)).c().g();
        content.aG();
        content.e(LoadingBar.create(path -> App.assets().get(path), new LoadingBar.LoadingBarOptions().setLabelVisible(false).setBarVisible(true))).m(40);
    }
}
