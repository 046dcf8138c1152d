/*
 * Shows the Google connect screen as a popup at most once per instance, when preloading finishes
 * and GoogleAutoConnect.shouldAutoconnect() returns true.
 */
package com.quaderio;

import com.quaderio.connect.common.ui.OAuthConnectScreen;
import com.quaderio.connect.google.GoogleConnectScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.vw.popups.PopupDisplaySystem;

/** Prompts the user once to connect to Google Play services. */
public class GoogleConnectPrompt extends BaseSystem {
    private boolean shown;

    /**
     * The annotation ties this call to PreloadScreenSystem.PreloadDoneEvent.
     */
    @ScreenAnnotations.ThreadedCall(listener = PreloadScreenSystem.PreloadDoneEvent.class)
    private void showPrompt() {
        if (App.getManager(GoogleAutoConnect.class).shouldAutoconnect() && !shown) {
            GoogleConnectScreen screen = new GoogleConnectScreen(new OAuthConnectScreen.OAuthErrorPolicy.DefaultOAuthErrorPolicy());
            App.getEventBus().post(new PopupDisplaySystem.ShowProviderEvent(PopupDisplaySystem.createPopup(screen, new FadeInTransition())));
            // Set after posting, so later calls on this instance do nothing.
            shown = true;
        }
    }

    @Override
    public void dispose() {
        // Nothing
    }
}
