/*
 * Turns an array interaction into one popup per active child: each child is wrapped in an
 * InteractionList bound to the target entity, and that popup's runnable posts an
 * InteractionRequest for the list when it runs. Executing only queues the popups and always
 * reports success.
 */
package com.quaderio;

import com.quaderio.vw.interactions.Interaction;
import com.quaderio.vw.popups.PopupDisplaySystem;

public class ArrayInteraction extends InteractionSystem.InteractionExecutor {
    @Override
    public String getType() {
        return "array";
    }

    @Override
    public boolean execute(final Entity target, final Interaction interaction) {
        for (Interaction child : interaction.getChildren()) {
            if (!child.isActive()) {
                continue;
            }
            final InteractionList list = new InteractionList(child);
            list.setEntity(target);
            final PopupDisplaySystem.PopupProvider provider = PopupScreens.createRunnablePopup(new Runnable() {
                @Override
                public void run() {
                    App.getEventBus().post(new InteractionRequest(target, list));
                }
            });
            App.getEventBus().post(new PopupDisplaySystem.ShowProviderEvent(provider));
        }

        return true;
    }
}
