/*
 * Supplies two converters for the inventory-full popup. dialogParser reads the payload's map into
 * an InventoryFullEvent with Json.fromObject. resultMapper casts its input to that event and wraps
 * an InventoryFullScreen, sliding in upward, in a ShowProviderEvent.
 */
package com.quaderio;

import com.quaderio.interactions.events.InventoryFullEvent;
import com.quaderio.ui.engage.screens.inventory.InventoryFullScreen;
import com.quaderio.util.Direction;
import com.quaderio.util.Json;
import com.quaderio.vw.popups.PopupDisplaySystem;

public class InventoryFullPopupHandler extends InventoryFullPopupListener.PopupConverters {
    public InventoryFullPopupHandler() {
        dialogParser = p -> new Json().fromObject(InventoryFullEvent.class, p.map);
        resultMapper = i -> new PopupDisplaySystem.ShowProviderEvent(PopupDisplaySystem.createPopup(new InventoryFullScreen((InventoryFullEvent) i), new SlideInTransition(Direction.UP)));
    }
}
