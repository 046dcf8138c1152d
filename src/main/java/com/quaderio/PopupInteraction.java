/*
 * Forwards the interaction's data map as a ServerPopup inside a ServerPopupEvent on the event bus
 * and always reports success.
 */
package com.quaderio;

import com.quaderio.vw.interactions.Interaction;
import com.quaderio.vw.popups.ServerPopup;

public class PopupInteraction extends InteractionSystem.InteractionExecutor {
    @Override
    public String getType() {
        return "popup";
    }

    @Override
    public boolean execute(Entity target, Interaction interaction) {
        App.getEventBus().post(new ServerPopupEvent(new ServerPopup(interaction.map.getMap("data"))));
        return true;
    }

}
