/*
 * Fills a zone list view when it attaches, in one of two modes chosen at construction: world zones
 * from ZoneProgressConfig scrolled to the current zone, or arena stages from ArenaManager scrolled
 * to the stage from its stats.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.world.map.zones.Zone;

import java.util.ArrayList;
import java.util.Collections;

public class ZoneListPresenter extends ControllerBase<ZoneListView> {

    private final App context;
    private final boolean showZones;

    public ZoneListPresenter(App context, boolean showZones) {
        this.context = Preconditions.c(context);
        this.showZones = showZones;
    }

    @Override
    public void onAttach() {
        // Without a view there is nothing to fill.
        if (state == null) {
            return;
        }

        if (showZones) {
            final Array<Zone> allZones = context.findManager(ZoneProgressConfig.class).getZoneObjects();
            state.setZones(allZones);
            state.scrollToZone(context.findManager(ZoneProgressConfig.class).getCurrentZoneIndex());
        } else {
            // The stages are copied before reversing, so the view gets the last stage first
            // without the manager's list being reordered.
            ArrayList<ArenaStage> stages = new ArrayList<>(context.findManager(ArenaManager.class).getStages());
            Collections.reverse(stages);
            state.setStages(stages);
            // The stats stage value is passed directly as the scroll index.
            state.scrollToZone(context.findManager(ArenaManager.class).getStats().getStage());
        }
    }
}
