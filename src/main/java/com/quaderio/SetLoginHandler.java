/*
 * For each server popup event of type set_login, posts a ShowProviderEvent whose provider returns
 * a DanceSetLoginScreen with a fade-in transition.
 */
package com.quaderio;

import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.popups.setlogin.DanceSetLoginScreen;
import com.quaderio.vw.popups.PopupDisplaySystem;

public class SetLoginHandler extends ManagedListener {

    public SetLoginHandler(App app) {
        super(app);
    }

    @ScreenAnnotations.ThreadedCall(listener = ServerPopupEvent.class)
    private void onSetLogin(final ServerPopupEvent event) {
        // Other types are ignored, and a null type would throw from equals.
        if (event.popup.type.equals("set_login")) {
            this.app.getEvents().post(new PopupDisplaySystem.ShowProviderEvent(new PopupDisplaySystem.PopupProvider.BasePopupProvider() {

                @Override
                public BaseScreen getScreen() {
                    // The map is parsed each time getScreen is called, not when the event arrives.
                    SetLoginConfig config = SetLoginConfig.fromMap(event.popup.map);
                    return new DanceSetLoginScreen(config);
                }

                @Override
                public ScreenTransition getTransition() {
                    return new FadeInTransition();
                }

            }));
        }
    }
}
