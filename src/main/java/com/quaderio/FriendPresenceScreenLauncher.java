/*
 * Inbox configuration whose openFriends action swaps the current screen for a friend presence list
 * with default data, sliding left, and also hands that list the current screen.
 */
package com.quaderio;

import com.quaderio.friends.presence.FriendPresenceListScreen;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.util.Direction;

public class FriendPresenceScreenLauncher extends InboxScreen.InboxConfig {

    public FriendPresenceScreenLauncher(App app) {
        this.openFriends = screen -> WidgetUtils.replaceScreen(screen, new FriendPresenceListScreen(app, FriendsScreenPresenter.FriendsScreenData.DEFAULT, screen), Direction.LEFT);
    }
}
