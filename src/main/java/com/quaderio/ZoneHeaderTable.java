/*
 * Lays out a zone's title, its level range and its remote map image in rows, taking startLevel as
 * the zero-based count of levels in earlier zones.
 */
package com.quaderio;

import com.quaderio.app.ui.Style;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.world.map.zones.Zone;

/** Header showing a zone's title, its level range and its map image. */
public class ZoneHeaderTable extends LayoutTable {
    public ZoneHeaderTable(Zone zone, int startLevel) {
        am().d().g();

        e(new Label(zone.getTitle(), Style.createLabelStyle(34, Style.WHITE), TextAlign.CENTER, NewFontRenderer.Fitting.FIT)).v();

        // Displayed numbers are one-based: startLevel 10 with 15 levels shows 11 - 25 after the
        // prefix string.
        e(new Label(String.format("%s %d - %d", Strings.cHz, startLevel + 1, startLevel + zone.getTotalLevels()), Style.createBoldLabelStyle(34, Style.SILVER), TextAlign.CENTER, NewFontRenderer.Fitting.FIT)).r(3).v();

        e(new RemoteImage(zone.getMapUrl())).e(392).w().r(10);
    }
}
