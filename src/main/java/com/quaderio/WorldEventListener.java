/*
 * Controller state that receives a WorldEvent to handle.
 */
package com.quaderio;

import com.quaderio.world.events.common.WorldEvent;

public interface WorldEventListener extends ControllerBase.ControllerState {
	void handleEvent(WorldEvent event);
}
