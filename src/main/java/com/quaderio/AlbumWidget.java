/*
 * Shows one map zone as a featured card. FeaturedItem's layout asks this class for a widget, a
 * title and, when a listener exists, a button. The zone is either given directly or looked up by
 * id through the ZoneManager that App provides. Its ZoneWidget is created on the first layout pass
 * and the same instance is returned on every later pass.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.ui.widgets.RoundedButton;
import com.quaderio.world.map.ui.widgets.ZoneWidget;
import com.quaderio.world.map.zones.Zone;
import com.quaderio.world.map.zones.ZoneManager;

public class AlbumWidget extends FeaturedItem {
    private Actor zoneWidget;
    private final Zone zone;

    /**
     * Registers the ZoneWidget and CounterBadge assets. The badge assets are needed because
     * getColumns is not overridden here, so FeaturedItem gives this card a badge count of 1.
     */
    public static void loadAssets(AssetBundle bundle) {
        ZoneWidget.preloadAssets(bundle);
        CounterBadge.loadAssets(bundle);
    }

    public AlbumWidget(App services, Zone zone, Task listener) {
        super(services, listener);
        this.zone = Preconditions.c(zone);
    }

    public AlbumWidget(App services, String zoneId, Task listener) {
        this(Preconditions.c(services), Preconditions.c(services.findManager(ZoneManager.class).getZone(zoneId)), listener);
    }

    @Override
    protected Button createButton() {
        RoundedButton button1 = new RoundedButton(RoundedButton.Type.OUTLINE_SMALL);
        final Label label = new Label(Strings.bGx, Style.createBoldLabelStyle(34, Style.WHITE), TextAlign.CENTER, NewFontRenderer.Fitting.FIT);
        button1.e(label).c().f();
        return button1;
    }

    @Override
    protected Actor createWidget() {
        // The cached widget keeps the widgetWidth it had when it was first created, 230 by 230 by
        // default. Changing widgetWidth later does not resize it.
        if(zoneWidget == null) {
            zoneWidget = new ZoneWidget(services, zone.getId(), ZoneWidget.ZoneWidgetStyle.BASIC) {{
                setCellWidth(widgetWidth);
                setCellHeight(widgetWidth);
            }};
            zoneWidget.setTouchable(Touchable.disabled);
        }
        return zoneWidget;
    }

    @Override
    protected String getTitle() {
        return Strings.cuH;
    }
}
