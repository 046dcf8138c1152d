/*
 * Listens for server popup events and, for those of type "announcement", converts the event map
 * into AnnouncementData and posts a request to show an AnnouncementScreen with a fade-in
 * transition.
 */
package com.quaderio;

import com.quaderio.gen.Strings;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.popups.announce.AnnouncementScreen;
import com.quaderio.ui.popups.announce.api.AnnouncementData;
import com.quaderio.util.Json;
import com.quaderio.vw.popups.PopupDisplaySystem;

/** Creates and shows a Announcement Popup. */
public class AnnouncementPopupSystem extends ManagedListener {
    public AnnouncementPopupSystem(App app) {
        super(app);
    }

    @ScreenAnnotations.ThreadedCall(listener = ServerPopupEvent.class)
    private void onAnnouncement(ServerPopupEvent e) {
        if(e.popup.type.equals("announcement")) {
            final AnnouncementData data = new Json().fromObject(AnnouncementData.class, e.popup.map);
            // The title comes from the map when e.popup.map.a("title") holds and falls back to
            // Strings.announcement otherwise.
            final String title = e.popup.map.a("title") ? e.popup.map.i("title") : Strings.announcement;
            app.getEvents().post(new PopupDisplaySystem.ShowProviderEvent(PopupDisplaySystem.createPopup(new AnnouncementScreen(data, title), new FadeInTransition())));
        }
    }
}
