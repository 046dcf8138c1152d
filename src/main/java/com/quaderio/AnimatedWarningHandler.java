package com.quaderio;

import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.vw.popups.PopupDisplaySystem;
import com.quaderio.vw.warning.AnimatedWarning;
import com.quaderio.vw.warning.AnimatedWarningScreen;

/**
 * Shows animated warnings when server events are received.
 */
public class AnimatedWarningHandler extends ManagedListener {
    /**
     * Initialize handler.
     */
    public AnimatedWarningHandler(App app) {
        // Registers this handler with the app's listener system.
        super(app);
    }

    /**
     * Create a popup provider for an animated warning.
     */
    private PopupDisplaySystem.PopupProvider createPopup(final AnimatedWarning warning) {
        // Each call returns a new provider wrapping the given warning.
        return new PopupDisplaySystem.PopupProvider.BasePopupProvider() {
            @Override
            public BaseScreen getScreen() {
                return new AnimatedWarningScreen(warning);
            }

            @Override
            public ScreenTransition getTransition() {
                return new InstantEvent();
            }

            @Override
            public String getType() {
                // Must match the type string tested in onWarningEvent.
                return "animated_warning";
            }

            @Override
            public boolean replacesSameType() {
                // A newer animated warning replaces one already showing instead of queuing behind
                // it.
                return true;
            }
        };
    }

    /**
     * Show popup if the server raised a popup event for an animated warning.
     */
    @ScreenAnnotations.ThreadedCall(listener = ServerPopupEvent.class)
    private void onWarningEvent(ServerPopupEvent e) {
        // Other popup types are ignored; a null type throws here.
        if (e.popup.type.equals("animated_warning")) {
            PopupDisplaySystem.PopupProvider p = createPopup(AnimatedWarning.fromMap(e.popup.map));
            // Display is handed to the popup system through an event rather than shown here.
            app.getEvents().post(new PopupDisplaySystem.ShowProviderEvent(p));
        }
    }
}
