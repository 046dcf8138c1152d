package com.quaderio;

import com.quaderio.ui.common.EventLoadingPopupScreen;
import com.quaderio.util.Direction;
import com.quaderio.vw.interactions.Interaction;

public class UpdateInteraction extends InteractionSystem.InteractionExecutor {
    @Override
    public String getType() {
        return "update";
    }

    @Override
    public boolean execute(Entity target, final Interaction interaction) {
        EventLoadingPopupScreen loadingScreen = new EventLoadingPopupScreen(CharacterUpdater.CharacterUpdateSucceededEvent.class, CharacterUpdater.CharacterUpdateFailedEvent.class);
        // The loading popup is flushed onto the stage, and the update is sent once it is shown
        // (sync), so it listens before either the success or the failure event can arrive.
        App.getStageManager().open(null, loadingScreen, new ScreenTransition(Direction.UP));
        App.getStageManager().flush();
        App.getStageManager().sync().runAfter(new Runnable() {
            @Override
            public void run() {
                CharacterUpdater.sendCharacterUpdate(interaction.map.getString("event_id"), new TextCallback() {
                    @Override
                    public void run() {
                        // The interaction is marked expired only on success; on failure it stays
                        // usable.
                        interaction.setExpired(true);
                    }

                    @Override
                    public void run(String message) {
                    }
                });
            }
        }).commit();
        return true;
    }
}
