/*
 * View contract for the Play home screen: the controller sets the page list, selects pages,
 * updates the quests and more notification counts, shows announcements, and controls carousel
 * reset, refresh and dimming.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.announcements.AnnouncementManager;
import com.quaderio.home.PlayHomePage;
import com.quaderio.world.nav.NavigationManager;

public interface PlayHomeScreenView extends ControllerBase.ControllerState {

    void selectPage(PlayHomePage page);

    void setNotificationCount(NavigationManager.NavigationType type, int notifications);

    void setPages(Array<PlayHomePage> pages);

    void showAnnouncement(AnnouncementManager.Announcement announcement);

    void setCarouselReset(boolean reset);

    void refresh();

    /** Dims the view while a darkened screen is stacked over it. */
    void setDarkened(boolean darkened);
}
