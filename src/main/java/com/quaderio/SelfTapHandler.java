/*
 * Handles taps on the local player's own entity. A TapEvent on an entity with LocalPlayer posts
 * SelfTapHandledEvent, unless a tutorial has suppressed taps or a popup is showing. The tap is
 * then marked handled and a self tracking call is recorded. TutorialStartEvent and
 * TutorialEndEvent set and clear the suppressed flag.
 */
package com.quaderio;

import com.quaderio.screen.annotations.ScreenAnnotations;

/** Fires the {@link SelfTapHandledEvent} when the player taps themself. */
public class SelfTapHandler extends BaseSystem {

    /** Event sent when the player wants to handle their own tap. */
    public static class SelfTapPayload extends Event {
        public final String name;

        public SelfTapPayload(String name) {
            this.name = name;
        }
    }

    public static class SelfTapHandledEvent extends Event {
    }

    /**
     * Starts false, so taps are handled until a TutorialStartEvent arrives.
     */
    private boolean suppressed;

    @ScreenAnnotations.ThreadedCall(listener = TutorialStartEvent.class)
    public void suppressTaps() {
        suppressed = true;
    }

    @Override
    public void onInit() {
        getEngine().getEventBus().register(this, TapSystem.TapEvent.class, (event) -> {
            if (!suppressed && !PopupScreens.isPopupShowing() && event.entity.has(LocalPlayer.class)) {
                getEngine().getEventBus().post(SelfTapHandledEvent.class);
                event.handled = true;
                TrackingManager.track("self", new String[0]);
            }
        });
    }

    @ScreenAnnotations.ThreadedCall(listener = TutorialEndEvent.class)
    private void resumeTaps() {
        suppressed = false;
    }
}
