package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.app.ui.Style;
import com.quaderio.font.Label;
import com.quaderio.world.map.ui.widgets.ZoneWidget;

/** The main menu's zones: each category's name over a row of its zones, in the given order. */
public class ZoneListWidget extends LayoutTable {
    public ZoneListWidget(App app, Array<ZoneCategory> categories) {
        am().c().g();
        for (ZoneCategory category : categories) {
            e(new Label(category.getName(), Style.TITLE_28)).n(16).r(8).v();
            final ScrollContainer<ZoneWidgetContainer> row = new ScrollContainer<>(new ZoneWidgetContainer(app, category.getName(), category.getZones(), ZoneWidget.ZoneWidgetStyle.SMALL));
            row.b(false, true);
            e(row).v();
        }
    }
}
