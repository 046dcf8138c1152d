package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.world.map.ui.widgets.ZoneWidget;

import java.util.HashMap;
import java.util.Map;

/** A row of zone widgets, one for each zone id, in the given order. */
public class ZoneWidgetContainer extends LayoutTable {
    private final Map<String, ZoneWidget> widgets = new HashMap<>();

    /**
     * @param name the container's name, or null
     * @param zoneIds the zones to show
     */
    public ZoneWidgetContainer(App app, String name, Array<String> zoneIds, ZoneWidget.ZoneWidgetStyle style) {
        setName(name);
        for (String zoneId : zoneIds) {
            ZoneWidget widget = new ZoneWidget(app, zoneId, style);
            widgets.put(zoneId, widget);
            e(widget);
        }
    }

    /** The widget of the zone, or null when the container does not show it. */
    public ZoneWidget getZoneWidget(String zoneId) {
        return widgets.get(zoneId);
    }
}
