package com.quaderio.groupchat.ui.join;

import com.quaderio.AppContext;
import com.quaderio.BaseScreen;
import com.quaderio.ScreenTransition;
import com.quaderio.GroupChatEvents;
import com.quaderio.GroupJoinData;
import com.quaderio.GroupJoinLayout;
import com.quaderio.screen.framing.ScreenType;
import com.quaderio.SelectionListener;
import com.quaderio.groupchat.GroupChatUser;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.ui.profile.badge.UserProfileManager;

/**
 * Join screen for one group; every event handler filters on reference equality with data.group, so
 * events for other group instances are ignored.
 */
public class GroupJoinScreen extends LayoutScreen<GroupJoinLayout> implements SelectionListener<GroupChatUser> {
    private final GroupJoinData data;

    /**
     * Creates a new GroupJoinScreen for the given group.
     */
    public GroupJoinScreen(GroupJoinData data) {
        super(new GroupJoinLayout(data));
        this.data = data;
    }

    @Override
    public void onShow() {
        super.onShow();
        data.manager.refreshGroup(data.group);
    }

    @Override
    public void onStart() {
        // Clears any members left from an earlier start before the listener is attached.
        layout.members.clear();
        layout.members.setListener(this);
    }

    @Override
    public void onMemberSelected(GroupChatUser val) {
        // The profile is opened as a remote user's profile, pushed over this screen with a default
        // transition.
        final BaseScreen popup = (BaseScreen) AppContext.getScreenFactory().create(ScreenType.PROFILE, new UserProfileManager(val, UserProfileManager.ProfileContext.REMOTE));
        AppContext.getScreenManager().push(null, popup, new ScreenTransition()).execute();
    }

    @com.quaderio.screen.annotations.ScreenAnnotations.ButtonClick(name = "close")
    private void onCloseClicked() {
        close();
    }

    @ScreenAnnotations.EventHandler(type = GroupChatEvents.GroupClosed.class)
    private void onGroupClosed(GroupChatEvents.GroupClosed e) {
        //group closed in the meantime
        if (e.group == data.group) {
            close();
        }
    }

    @ScreenAnnotations.EventHandler(type = GroupChatEvents.MemberJoined.class)
    private void onMemberJoined(GroupChatEvents.MemberJoined e) {
        if (e.group == data.group) {
            // Reloads the whole member list from the group rather than appending the single
            // joiner.
            layout.members.setMembers(data.group.getMembers());
            refreshLayout();
        }
    }

    @ScreenAnnotations.ButtonClick(name = "request")
    private void onRequestClicked() {
        // The request button stays disabled until a RequestRemoved event for this group re-enables
        // it, which blocks duplicate join requests.
        disableActor(layout.request);
        data.manager.requestJoin(data.group);
    }

    @ScreenAnnotations.EventHandler(type = GroupChatEvents.RequestDenied.class)
    private void onRequestDenied(GroupChatEvents.RequestDenied e) {
        if (e.group == data.group) {
            close();
        }
    }

    @ScreenAnnotations.EventHandler(type = GroupChatEvents.RequestRemoved.class)
    private void onRequestRemoved(GroupChatEvents.RequestRemoved e) {
        if (e.group == data.group) {
            // Re-enabled only when the pending request is removed; a denial closes the screen
            // instead.
            enableActor(layout.request);
            refreshLayout();
        }
    }
}
