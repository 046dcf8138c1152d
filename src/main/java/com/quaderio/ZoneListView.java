/*
 * Contract between ZoneListPresenter and its view: the presenter supplies either zones or arena
 * stages, then asks for a scroll to an index in that list.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.world.map.zones.Zone;

import java.util.List;

public interface ZoneListView extends ControllerBase.ControllerState {
    public void scrollToZone(final int index);

    public void setZones(Array<Zone> stages);

    public void setStages(List<ArenaStage> stages);
}
