/*
 * Turns incoming screen data into NotificationEvents on the app's event bus. A "notification"
 * message contributes its nested "data" map, whose "class" entry gives the type. A
 * "notificationMessage" contributes its whole value map, with the type taken from its "type"
 * entry. Other class names are ignored.
 */
package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.screen.annotations.ScreenAnnotations;

/**
 * Listens for Notifications
 */
public class NotificationHandler extends ManagedListener {
    public static class NotificationEvent extends Event {
        public final ObjectMap<String, Object> data;
        public final String type;

        private NotificationEvent(ObjectMap<String, Object> data, String type) {
            this.data = data;
            this.type = type;
        }

        private NotificationEvent(ObjectMap<String, Object> data) {
            // The type falls back to an empty string when the data has no "class" key.
            this(data, data.containsKey("class") ? data.i("class") : "");
        }
    }

    public NotificationHandler(App input) {
        super(input);
    }

    @ScreenAnnotations.ThreadedCall(listener = TypedScreenData.class)
    private void onNotification(final TypedScreenData event) {
        if (event.className.equals("notification")) {
            app.getEvents().post(new NotificationEvent(event.values.g("data")));
        } else if (event.className.equals("notificationMessage")) {
            app.getEvents().post(new NotificationEvent(event.values, event.values.i("type")));
        }
    }
}
