/*
 * Keeps per-type notification counts and keep flags taken from server data. API responses and
 * TypedScreenData both go through parseNotifications. It maps each key under "notifications" to a
 * ServerNotificationType, records the count, posts a NotificationCount event, and records the
 * boolean flags under "notifications_keep". A NotificationCleared event sets the stored count for
 * its type to 0.
 */
package com.quaderio.monsters.vw;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.ApiClient;
import com.quaderio.App;
import com.quaderio.Event;
import com.quaderio.ManagedListener;
import com.quaderio.Preconditions;
import com.quaderio.TypedScreenData;
import com.quaderio.debug.Log;
import com.quaderio.screen.annotations.ScreenAnnotations;

public class ServerNotificationSystem extends ManagedListener {
    private final String keepKey;
    private final String notificationsKey;
    private final ObjectMap<ServerNotificationType, Boolean> keepFlags;
    private final ObjectMap<ServerNotificationType, Integer> counts;

    @Deprecated
    public enum ServerNotificationType {
        BEAT_TV("beat_tv"),
        CLOSET("closet"),
        GOALS("goals"),
        LISTEN("listen"),
        PLAY("play"),
        PVP("pvp"),
        MANAGEMENT("management"),
        NEWS("news"),
        SOCIAL("social"),
        STORE("store"),
        TROOP("troop"),
        WORLD_MAP("map"),
        SONG_LIBRARY("song_library"),
        MESSAGING("messaging"),
        UNKNOWN("unknown");

        public String name;

        ServerNotificationType(String name) {
            this.name = name;
        }

        /**
         * Two server keys map to STORE ("store" and "gacha"), and two map to SOCIAL ("chat" and
         * "social"). "listen", "play", "pvp" and "news" have no case here. Like any other
         * unmatched key, they are logged and become UNKNOWN, so all such keys share that one type.
         * A null key throws NullPointerException from the string switch.
         */
        public static ServerNotificationType fromKey(String key) {
            switch (key) {
                case "closet":
                    return CLOSET;
                case "goals":
                    return GOALS;
                case "management":
                    return MANAGEMENT;
                case "store":
                case "gacha":
                    return STORE;
                case "troop":
                    return TROOP;
                case "map":
                    return WORLD_MAP;
                case "chat":
                case "social":
                    return SOCIAL;
                case "beat_tv":
                    return BEAT_TV;
                case "song_library":
                    return SONG_LIBRARY;
                case "messaging":
                    return MESSAGING;
                default:
                    Log.logErrorArgs("Could not parse notification type %s", key);
                    return UNKNOWN;
            }
        }
    }

    public static class NotificationCleared extends Event {
        public ServerNotificationType type;

        public NotificationCleared(ServerNotificationType type) {
            // Every NotificationCleared must name a type, and Preconditions.checkNotNull guards
            // this. NotificationCount has no such check.
            this.type = Preconditions.checkNotNull(type);
        }
    }

    public static class NotificationCount extends Event {
        public ServerNotificationType type;
        public int count;

        public NotificationCount(ServerNotificationType type, int count) {
            this.type = type;
            this.count = count;
        }
    }

    public ServerNotificationSystem(App app) {
        super(app);
        this.keepKey = "notifications_keep";
        this.notificationsKey = "notifications";
        this.keepFlags = new ObjectMap<>();
        this.counts = new ObjectMap<>();
    }

    @ScreenAnnotations.ThreadedCall(listener = ApiClient.ApiReceivedEvent.class)
    private void onNotificationsReceived(ApiClient.ApiReceivedEvent event) {
        parseNotifications(event.responseMap);
    }

    @ScreenAnnotations.ThreadedCall(listener = NotificationCleared.class)
    private void onNotificationCleared(NotificationCleared cleared) {
        ServerNotificationType type = cleared.type;
        // 0 is passed to counts.a for the type only when counts.a(type) is true. The null check on
        // counts cannot fail, because the constructor always assigns the final field.
        if (this.counts != null && this.counts.a(type)) {
            this.counts.a(type, 0);
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = TypedScreenData.class)
    private void onNotificationsUpdated(TypedScreenData event) {
        parseNotifications(event.values);
    }

    private void parseNotifications(ObjectMap<String, Object> values) {
        // Each half of the parse is skipped when its sub-map is null, so data carrying only one of
        // the two keys still updates that one.
        ObjectMap<String, Object> map2 = values.g(this.notificationsKey);
        if (map2 != null) {
            for (String key : map2.g()) {
                ServerNotificationType type = ServerNotificationType.fromKey(key);
                // The same map2.e(key) value goes into counts and into the posted event, so event
                // listeners and getCounts see matching numbers.
                this.counts.a(type, Integer.valueOf(map2.e(key)));
                App.getEventBus().post(new NotificationCount(type, map2.e(key)));
            }
        }
        ObjectMap<String, Object> map3 = values.g("notifications_keep");
        if (map3 != null) {
            for (String key2 : map3.g()) {
                ServerNotificationType type2 = ServerNotificationType.fromKey(key2);
                this.keepFlags.a(type2, Boolean.valueOf(map3.c(key2)));
            }
        }
    }

    /**
     * Returns the map itself, not a copy, so callers see later updates, and any change they make
     * alters this system's state.
     */
    public ObjectMap<ServerNotificationType, Integer> getCounts() {
        return this.counts;
    }
}
