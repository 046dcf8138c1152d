/*
 * Keeps per-section notification counts for the app's navigation and reports changes to its
 * listeners. Server notification events are mapped to a NavigationType and stored. Any
 * notification for a section in the More group also recomputes the MORE badge as the sum of its
 * visible members. Announcement events are forwarded to listeners unchanged. NavigationType ties
 * each section to an optional server notification type, an optional HUD button, a string id and a
 * lazily supplied localized name.
 */
package com.quaderio.world.nav;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.quaderio.Preconditions;
import com.quaderio.ListenerProxy;
import com.quaderio.Action;
import com.quaderio.ScreenSizes;
import com.quaderio.announcements.AnnouncementManager;
import com.quaderio.gen.Strings;
import com.quaderio.monsters.vw.ServerNotificationSystem;
import com.quaderio.monsters.vw.ServerNotificationSystem.ServerNotificationType;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.vw.systems.HUDButtonType;

public class NavigationManager extends ListenerProxy<NavigationManager.NavigationListener> {
    /**
     * Holds the last count received for each type, plus the derived MORE total.
     */
    private ObjectIntMap<NavigationType> counts = new ObjectIntMap<>();

    /**
     * These are the sections rolled into the MORE badge; MORE and PLAY also use this list as their
     * announcement types.
     */
    public static Array<NavigationType> getMoreNavigationTypes() {
        return Array.a(NavigationType.SHOP, NavigationType.INVENTORY, NavigationType.CREW, NavigationType.INBOX, NavigationType.CHARACTER, NavigationType.SOCIAL_PROFILE, NavigationType.VIP, NavigationType.CLOSET);
    }

    public static Array<NavigationType> getMessagingNavigationTypes() {
        return Array.a(NavigationType.MESSAGING, NavigationType.PLAY, NavigationType.SONG_LIBRARY);
    }

    public static enum NavigationType {
        /**
         * The localized names are suppliers, so Strings is read each time getLocalizedName is
         * called. MONSTERS reuses the inventory string, and ZONE reuses the play string.
         */
        CREW(ServerNotificationType.TROOP, HUDButtonType.TROOP, "crew", () -> Strings.crew),
        INBOX(ServerNotificationType.SOCIAL, HUDButtonType.SOCIAL, "inbox", () -> Strings.inbox),
        MESSAGING(ServerNotificationType.MESSAGING, HUDButtonType.SOCIAL, "messaging", () -> Strings.messaging),
        INVENTORY(ServerNotificationType.MANAGEMENT, HUDButtonType.MGMT, "inventory", () -> Strings.inventory),
        MONSTERS(ServerNotificationType.MANAGEMENT, HUDButtonType.MGMT, "monsters", () -> Strings.inventory),
        MORE(null, null, "more", () -> Strings.more),
        NEWS(ServerNotificationType.NEWS, null, "news", () -> Strings.news),
        PLAY(ServerNotificationType.PLAY, null, "play", () -> Strings.play),
        CHARACTER(null, HUDButtonType.PROFILE, "character", () -> Strings.character),
        SOCIAL_PROFILE(null, HUDButtonType.PROFILE, "socialProfile", () -> Strings.socialProfile),
        PVP(ServerNotificationType.PVP, null, "pvp", () -> Strings.pvp),
        QUESTS(ServerNotificationType.GOALS, HUDButtonType.GOALS, "quests", () -> Strings.quests),
        RADIO(null, null, "radio", () -> Strings.radio),
        SHOP(ServerNotificationType.STORE, HUDButtonType.GACHA, "shop", () -> Strings.shop),
        TV(ServerNotificationType.BEAT_TV, HUDButtonType.BEAT_TV, "tv", () -> Strings.tv),
        VIP(null, null, "vip", () -> Strings.vip),
        CLOSET(null, HUDButtonType.CLOSET, "closet", () -> Strings.closet),
        SONG_LIBRARY(ServerNotificationType.SONG_LIBRARY, null, "songLibrary", () -> Strings.songLibrary),
        ZONE(null, null, "zone", () -> Strings.play);

        public final ServerNotificationType notificationType;
        public final HUDButtonType hudButtonType;
        public final String id;
        private final Action.Producer<String> localized;
        private Array<NavigationType> announcementTypes;

        /**
         * Compares against each constant's id, so a null or unknown id returns null rather than
         * throwing.
         */
        public static NavigationType fromId(String id) {
            for (NavigationType type : values()) {
                if (type.id.equals(id)) {
                    return type;
                }
            }
            return null;
        }

        /**
         * Returns the first constant in declaration order with that notification type. For
         * example, MANAGEMENT maps to INVENTORY and never to MONSTERS, and SOCIAL maps to INBOX.
         */
        private static NavigationType fromNotificationType(ServerNotificationType notificationType) {
            for (NavigationType type : values()) {
                if (type.notificationType == notificationType) {
                    return type;
                }
            }
            return null;
        }

        private NavigationType(ServerNotificationType notificationType, HUDButtonType hudButtonType, String id, Action.Producer<String> localized) {
            this.notificationType = notificationType;
            this.hudButtonType = hudButtonType;
            this.id = Preconditions.copy(id);
            this.localized = Preconditions.copy(localized);
        }

        /**
         * Only SHOP has a deep link id; every other constant returns null, and matchesId rejects
         * null input, so a null id can never match.
         */
        public String getDeepLinkId() {
            switch (this) {
                case SHOP:
                    return "shop";
                default:
                    break;

            }
            return null;
        }

        /**
         * Computed on the first call and cached on the constant, so every later caller shares the
         * same list. For example, MORE and PLAY get the More sections, while CREW gets just CREW.
         */
        public Array<NavigationType> getAnnouncementTypes() {
            if (announcementTypes == null) {
                switch (this) {
                    case MORE:
                    case PLAY:
                        // Play/More should combine announcements from sub types as well
                        announcementTypes = getMoreNavigationTypes().b();
                        break;
                    default:
                        announcementTypes = Array.with(this);
                        break;
                }
            }
            return announcementTypes;
        }

        public String getLocalizedName() {
            return localized.get();
        }

        /**
         * Checks whether the id matches the deep link id of this navigation type or of one of its announcement types.
         *
         * @param id deep link id to check
         * @return true if the id is non-empty and matches, else false.
         */
        public boolean matchesId(String id) {
            // Example: "shop" matches SHOP directly, and it also matches MORE and PLAY because
            // SHOP is among their announcement types; CREW.matchesId("shop") is false.
            return (id != null && !id.isEmpty()) && (id.equals(getDeepLinkId()) || getAnnouncementTypes().l().b((navigationType -> id.equals(navigationType.getDeepLinkId()))));
        }
    }

    public interface NavigationListener {
        void onCountChanged(NavigationType type, int count);

        void onAnnouncementReceived(String id, AnnouncementManager.Announcement announcement);
    }

    public int getCount(NavigationType type) {
        return counts.a(type, 0);
    }

    /**
     * Types with no HUD button, such as MORE, VIP and RADIO, are never visible, and no type is
     * visible while ScreenSizes.enabled is set.
     */
    public boolean isVisible(NavigationType type) {
        final HUDButtonType hudButtonType = type.hudButtonType;
        return hudButtonType != null && hudButtonType.isAvailable() && !ScreenSizes.enabled;
    }

    @ScreenAnnotations.ThreadedCall(listener = AnnouncementManager.AnnouncementEvent.class)
    private void onAnnouncement(AnnouncementManager.AnnouncementEvent event) {
        listeners.onAnnouncementReceived(event.id, event.announcement);
    }

    @ScreenAnnotations.ThreadedCall(listener = ServerNotificationSystem.NotificationCleared.class)
    private void onNotificationCleared(ServerNotificationSystem.NotificationCleared cleared) {
        // A cleared notification is treated as a count of zero and goes through the same update
        // and MORE recount.
        setNotificationCount(cleared.type, 0);
    }

    @ScreenAnnotations.ThreadedCall(listener = ServerNotificationSystem.NotificationCount.class)
    private void onServerNotificationUpdate(ServerNotificationSystem.NotificationCount count) {
        setNotificationCount(count.type, count.count);
    }

    /**
     * The per-type count is written before the MORE recount, so the sum includes it. Notification
     * types with no NavigationType mapping skip that write but can still trigger the recount.
     */
    private void setNotificationCount(ServerNotificationType notificationType, int count) {
        final NavigationType type = NavigationType.fromNotificationType(notificationType);
        if (type != null && (!counts.a(type) || counts.a(type, -1) != count)) {
            counts.b(type, count);
            listeners.onCountChanged(type, count);
        }

        // Recompute the MORE count if the notification belongs to one of its types
        if (getMoreNavigationTypes().l().b((t) -> notificationType == t.notificationType)) {
            updateMoreCount();
        }
    }

    /**
     * Sums only visible More sections. With SHOP at 2, INBOX at 3 and VIP at 4, MORE becomes 5
     * when SHOP and INBOX are visible, because VIP has no HUD button. Listeners are told only when
     * the total differs from the stored MORE count.
     */
    private void updateMoreCount() {
        int count = 0;
        for (final NavigationType type : getMoreNavigationTypes().l().d((t) -> isVisible(t)).c()) {
            count += getCount(type);
        }

        if (count != getCount(NavigationType.MORE)) {
            counts.b(NavigationType.MORE, count);
            listeners.onCountChanged(NavigationType.MORE, count);
        }
    }
}
