/*
 * Reacts to server popups of type "connect" and posts a ShowProviderEvent carrying a popup with a
 * 0.05 fade-in. Any provider type other than "google" gets a FacebookConnectPopupScreen built from
 * the popup map. For "google" the handler returns early when connected_only is set and Google is
 * not signed in. Otherwise it logs a non-fatal UnsupportedOperationException and posts with the
 * screen left null.
 */
package com.quaderio;

import com.quaderio.app.AppUtils;
import com.quaderio.connect.facebook.ui.FacebookConnectPopupScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.vw.popups.PopupDisplaySystem;

/**
 * Handles ServerPopupEvent (getting popup event from server).
 */
public class ConnectPopupHandler extends ManagedListener {

    public ConnectPopupHandler(App context) {
        super(context);
    }

    @ScreenAnnotations.ThreadedCall(listener = ServerPopupEvent.class)
    private void onConnectRequested(final ServerPopupEvent event) {
        // Server popups of any other type are ignored here.
        if (!event.popup.type.equals("connect")) {
            return;
        }
        final String type = event.popup.map.getString("type");
        FacebookConnectPopupScreen s = null;
        if (ObjectUtils.equals(type, "google")) {
            if (event.popup.map.getBoolean("connected_only") && !App.getOs().getGoogleSignIn().isSignedIn()) {
                return;
            }
            AppUtils.logNonFatal(new UnsupportedOperationException());
        } else {
            s = new FacebookConnectPopupScreen(event.popup.map);
        }
        App.getEventBus().post(new PopupDisplaySystem.ShowProviderEvent(PopupDisplaySystem.createPopup(s, new FadeInTransition(Easing.fade, 0.05f))));
    }
}
