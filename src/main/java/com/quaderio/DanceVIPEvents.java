package com.quaderio;

import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.vip.ui.VIPDetailsScreen;

/**
 * The events of the VIP offer popups, and the handler that opens the VIP screen when asked.
 */
public final class DanceVIPEvents {
    private DanceVIPEvents() {
    }

    /** The VIP popup has been built and opened. */
    public static class PopupOpened extends Event {
    }

    /** A sale popup has been shown. */
    public static class PopupShown extends Event {
    }

    /** A sale popup has been closed without a purchase. */
    public static class PopupClosed extends Event {
    }

    /** The player's VIP stats have been replaced with new ones from the server. */
    public static class VipStatsChanged extends Event {
    }

    /** A sale has been bought. */
    public static class SalePurchasedEvent extends Event {
    }

    /** Asks to show the VIP screen over the given screen, or over the top one when it is null. */
    public static class VipPopupEvent extends AppContext.AppEvent {
        public final BaseScreen screen;

        public VipPopupEvent(BaseScreen screen) {
            this.screen = screen;
        }
    }

    /** Opens the VIP screen for each {@link VipPopupEvent}; registered on the event bus. */
    public static class VipEventHandler {
        @ScreenAnnotations.ThreadedCall(listener = VipPopupEvent.class)
        private void onVipPopup(VipPopupEvent event) {
            App.getStageManager().pushScreenWithTransition(event.screen, new VIPDetailsScreen(App.getInstance()), new ResumeTransition()).runSequence();
        }
    }
}
