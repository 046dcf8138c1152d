/*
 * Refreshes the PersonalLogController each time the screen is shown, and again when a
 * friends-changed event arrives while the screen is visible; the "close" key closes the
 * controller.
 */
package com.quaderio.personallog.ui;

import com.quaderio.PersonalLogController;
import com.quaderio.PersonalLogPage;
import com.quaderio.friends.Friends;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.controllers.ControllerScreen;

public class PersonalLogScreen extends ControllerScreen<PersonalLogController, PersonalLogController.PersonalLogListener, PersonalLogPage> {
    @Override
    public void onAfterShow() {
        super.onAfterShow();
        controller.refresh();
    }

    @ScreenAnnotations.Listener(Friends.FriendsChangedEvent.class)
    public void onFriendsChanged() {
        if (isVisible()) {
            // The layout's sort index is set to the fixed value 3 before the refresh, so a friends
            // change always re-sorts by that index, whatever the user picked before.
            layout.currentSortIndex = 3;
            controller.refresh();
        }
    }

    @ScreenAnnotations.RequiredKeys("close")
    private void onClose() {
        controller.close();
    }

    protected PersonalLogScreen() {
        super(null, null);
    }
}
