/*
 * Turns taps on other players' entities into OtherTapEvents. A TapEvent counts only if no tutorial
 * has suppressed taps, no popup is showing and the entity has an enabled SelectableMarker. For
 * such a tap, the handler looks up the User by the entity's name and posts the event with the tap
 * ray. It then marks the tap handled and records an other_tap tracking call.
 */
package com.quaderio;

import com.badlogic.gdx.math.collision.Ray;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.user.User;

/** Fires the {@link OtherTapEvent} when another player is tapped. */
public class OtherTapHandler extends BaseSystem {

    /** Event sent when a different remote player is tapped. */
    public static class OtherTapEvent extends Event {
        public final User user;
        /**
         * Always true for events built by this constructor.
         */
        public final boolean valid;
        public Ray ray;

        public OtherTapEvent(User user, Ray ray) {
            this.user = user;
            this.ray = ray;
            this.valid = true;
        }
    }

    private boolean suppressed;

    public OtherTapHandler() {
        super(0);
    }

    @ScreenAnnotations.ThreadedCall(listener = TutorialStartEvent.class)
    public void suppressTaps() {
        suppressed = true;
    }

    @Override
    public void onInit() {
        App.getEventBus().register(this, TapSystem.TapEvent.class, (event) -> {
            if (!suppressed && !PopupScreens.isPopupShowing() && event.entity.has(SelectableMarker.class) && event.entity.get(SelectableMarker.class).enabled) {
                final User user = App.getModules().getUser(event.entity.name);
                if (user == null) {
                    // A selectable entity must map to a user by its name; otherwise the handler
                    // throws instead of posting.
                    throw new IllegalStateException("Tapped entity, but no user found, entity=" + event.entity);
                }
                App.getEventBus().post(new OtherTapEvent(user, event.ray));
                event.handled = true;
                TrackingManager.track("other_tap", new String[0]);
            }
        });
    }

    @ScreenAnnotations.ThreadedCall(listener = TutorialEndEvent.class)
    private void resumeTaps() {
        suppressed = false;
    }
}
