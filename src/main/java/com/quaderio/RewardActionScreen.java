/*
 * Reacts to server popup events and shows a reward screen for those whose type is "reward_action".
 * The popup's map is passed to the "popup.action.reward" route to create a screen, which is
 * wrapped in a popup with a fade-in transition and posted as a ShowProviderEvent. Every other
 * popup type is ignored.
 */
package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.vw.popups.PopupDisplaySystem;

/**
 * Displays a reward popup for popup events of type "reward_action"
 */
public class RewardActionScreen extends ManagedListener {

    public RewardActionScreen(App app) {
        super(app);
    }

    @ScreenAnnotations.ThreadedCall (listener = ServerPopupEvent.class)
    private void onRewardAction(final ServerPopupEvent event) {

        final ObjectMap<String, Object> response = event.popup.map;
        // Any type other than "reward_action" yields null here, which skips screen creation below.
        final String popupType = event.popup.type.equals("reward_action") ? "popup.action.reward" : null;
        if (popupType != null) {
            BaseScreen screen = (BaseScreen) app.getRoutes().createScreen(popupType, app, response, true);
            app.getEvents().post(new PopupDisplaySystem.ShowProviderEvent(PopupDisplaySystem.createPopup(screen, new FadeInTransition())));
        }
    }
}
