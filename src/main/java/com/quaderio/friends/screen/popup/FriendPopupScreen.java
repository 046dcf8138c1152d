/*
 * Handles the friend popup for one user. The accept, request, decline and unfriend buttons forward
 * to the Friends manager, and the warning button builds a ReportUserScreen whose mute and report
 * callbacks are passed on to reportListener. The friends, user, friendState and reportListener
 * fields are shared by all handlers, and several handlers just close the popup when user is null.
 * Two threaded listeners keep the popup in step with the manager: an accepted-friend event closes
 * it, and a friends-changed event re-reads this user's state and pushes it to the layout only when
 * it differs.
 */
package com.quaderio.friends.screen.popup;

import com.quaderio.App;
import com.quaderio.Event;
import com.quaderio.FriendPopupPresenter;
import com.quaderio.InstantEvent;
import com.quaderio.friends.Friends;
import com.quaderio.friends.screen.report.ReportUserScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.MiniPopupLayoutScreen;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.user.User;
import com.quaderio.util.Direction;

public class FriendPopupScreen extends MiniPopupLayoutScreen<FriendPopupPresenter> {
    /**
     * Event subclass whose only payload is the final text field set at construction.
     */
    public static class PopupMessage extends Event {
        public final String text;

        public PopupMessage(String text) {
            this.text = text;
        }
    }

    private Friends friends;
    private User user;

    /**
     * Last known friendship state for user, and null is the only state in which the request button
     * acts.
     */
    private Friends.FriendState friendState;

    private ReportUserScreen.ReportListener reportListener;

    @Override
    public void onRefresh() {
        // Pushes the cached state rather than asking Friends again, and onFriendStateChanged is
        // what keeps that cache current.
        layout.setState(friendState);
    }

    @ScreenAnnotations.RequiredKeys(keys = {
            "accept"
    })
    private void onDone() {
        // With no user there is nothing to accept, so the popup closes. With a user it stays open
        // here, and onFriendEvent closes it when a FriendAcceptedEvent arrives.
        if (user != null) {
            friends.sendOrAcceptFriendRequest(user);
        } else {
            close();
        }
    }

    @ScreenAnnotations.RequiredKeys(keys = {
            "decline"
    })
    private void createUtilityBar() {
        // Decline always closes, even when there is no user whose request to decline.
        if (user != null) {
            friends.declineFriendRequest(user);
        }
        close();
    }

    @ScreenAnnotations.ThreadedCall(listener = Friends.FriendAcceptedEvent.class)
    private void onFriendEvent() {
        close();
    }

    @ScreenAnnotations.ThreadedCall(listener = Friends.FriendsChangedEvent.class)
    private void onFriendStateChanged() {
        if (user != null) {
            Friends.FriendState newFriendState = friends.getFriendState(user.userId);
            // Only a changed state reaches the layout, so events that leave this user's state
            // alone cause no layout update.
            if (newFriendState != friendState) {
                friendState = newFriendState;
                layout.setState(friendState);
            }
        }
    }

    @ScreenAnnotations.RequiredKeys(keys = {
            "request"
    })
    private void onRequest() {
        // Acts only while no friend state is known, so with any state set, pressing request does
        // nothing.
        if (friendState == null) {
            if (user != null) {
                friends.sendOrAcceptFriendRequest(user);
            } else {
                close();
            }
        }
    }

    @ScreenAnnotations.RequiredKeys(keys = {
            "unfriend"
    })
    private void onUnfriend() {
        // Removal goes by userId, and the popup closes whether or not there was a user.
        if (user != null) {
            friends.removeFriend(user.userId);
        }
        close();
    }

    @ScreenAnnotations.RequiredKeys(keys = {
            "warning"
    })
    private void onWarning() {
        if (user != null) {
            // The anonymous listener forwards mute and report callbacks to reportListener,
            // checking it for null at call time because it may never have been set.
            final ReportUserScreen rUserScreen = new ReportUserScreen(user, new ReportUserScreen.ReportListener() {
                @Override
                public void onMuted() {
                    if (null != reportListener) {
                        reportListener.onMuted();
                    }
                }

                @Override
                public void onReported() {
                    if (null != reportListener) {
                        reportListener.onReported();
                    }
                }
            });
            WidgetUtils.slideScreen(rUserScreen, Direction.UP);
            App.getStageManager().getStage().push(this, new InstantEvent()).start();
        }
    }

}
