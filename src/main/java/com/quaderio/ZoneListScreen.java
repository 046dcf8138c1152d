/*
 * Shows a scrollable column of headers, one per arena stage or one per zone, over a dark gradient
 * with a close button below. setZones and setStages replace both the column and the widgets list
 * that scrollToZone indexes, so a scroll only lands after one of them has run. buildContent must
 * have created the table and scroll container before either is called.
 */
package com.quaderio;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.drawable.GradientDrawable;
import com.badlogic.gdx.utils.Array;
import com.quaderio.app.AppUtils;
import com.quaderio.app.ui.Style;
import com.quaderio.gen.Strings;
import com.quaderio.world.map.zones.Zone;

import java.util.List;

public class ZoneListScreen extends BaseLayout implements ZoneListView {

    private ScrollContainer scroll;

    /** List of all the widgets in the scrollable list. */
    private Array<Actor> widgets = new Array<Actor>();
    private LayoutTable stageTable;
    private Actor close;

    public ZoneListScreen(App app) {
        super(app);
    }

    @Override
    public void setStages(List<ArenaStage> stages) {
        stageTable.a();
        widgets.a();

        // Each stage gets one BenchmarkTierHeader, so widget indexes follow stage positions in the
        // given list.
        for (ArenaStage stage : stages) {
            final BenchmarkTierHeader header = new BenchmarkTierHeader(stage);
            stageTable.e(header).r(90).v();
            widgets.a(header);
        }
    }

    @Override
    public void setZones(Array<Zone> zones) {
        stageTable.a();
        widgets.a();

        // Running total of levels in earlier zones, so each header shows its own range; example:
        // zones of 10 and 15 levels start at 0 and 10.
        int stageCount = 0;

        for (Zone zone : zones) {
            final ZoneHeaderTable header = new ZoneHeaderTable(zone, stageCount);
            widgets.a(header);
            stageCount += zone.getTotalLevels();
        }

        widgets.i();

        for (Actor actor : widgets) {
            stageTable.e(actor).r(50).v();
        }
    }

    @Override
    public void scrollToZone(final int index) {
        // An index outside the widgets built by the last setZones or setStages is logged as a
        // non-fatal error and the scroll is skipped instead of throwing.
        if (index < 0 || index >= widgets.size) {
            AppUtils.logNonFatal(new ArrayIndexOutOfBoundsException(String.format("Cannot scroll to index %d, widgets.size = %d", index, widgets.size)));
            return;
        }

        // The widget is looked up and positioned inside the action given to the scroll container,
        // using the index captured at call time.
        scroll.a(Actions.a(() -> {
            final Actor widget = widgets.b(index);

            // Align widget in the center of the screen
            final Vector2 coord = stageTable.stageToLocalCoordinates(widget.localToStageCoordinates(new Vector2(0, 0)));
            scroll.setScrollY(stageTable.u() - coord.y - (content.u() / 2) - widget.u() / 2);
        }));
    }

    @Override
    public void buildContent(LayoutTable container, LayoutTable content) {
        content.a(new GradientDrawable(SkinAssets.skin.d("white"), Style.BLACK, Style.NEAR_BLACK, Style.BLACK, Style.CHARCOAL));

        content.e(scroll = ScrollContainer.wrap(stageTable = new LayoutTable())).c().f().v();

        content.e(close = new TextButton(Strings.zk, Style.Buttons.createGrayButton(false))).d().g();
    }
}
