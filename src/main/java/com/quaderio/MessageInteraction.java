/*
 * Shows a confirmation dialog built from the interaction's strings with its buttons ignored, and
 * always reports success.
 */
package com.quaderio;

import com.quaderio.screen.dialogs.ConfirmationScreen;
import com.quaderio.vw.interactions.Interaction;

public class MessageInteraction extends InteractionSystem.InteractionExecutor {
    @Override
    public String getType() {
        return "message";
    }

    @Override
    public boolean execute(Entity target, Interaction interaction) {
        ConfirmationScreen.ConfirmationBuilder builder = new ConfirmationScreen.ConfirmationBuilder();
        // The map's title string becomes the close text, and its body string becomes the dialog
        // title.
        builder.setCloseText(interaction.map.getString("title"));
        builder.setTitle(interaction.map.getString("body"));
        builder.setYesButton(interaction.map.getString("button"));
        builder.setIgnoreButtons(true);
        builder.show();
        return true;
    }

}
