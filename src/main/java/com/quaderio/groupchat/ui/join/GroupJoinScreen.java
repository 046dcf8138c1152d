/*
 * Screen for asking to join one group chat, driven by the group and manager held in data.
 * Activating it subscribes to the group, and the member list starts empty until a
 * MembersUpdatedEvent for this group fills it. The request button sends a join request and stays
 * disabled until the request is removed; a denial or the group's removal closes the screen. Every
 * event handler compares the event's group by reference and ignores events for any other group.
 */
package com.quaderio.groupchat.ui.join;

import com.quaderio.App;
import com.quaderio.AppContext;
import com.quaderio.BaseScreen;
import com.quaderio.ScreenTransition;
import com.quaderio.GroupChatEvents;
import com.quaderio.GroupEvents;
import com.quaderio.GroupJoinData;
import com.quaderio.GroupJoinLayout;
import com.quaderio.SelectionListener;
import com.quaderio.groupchat.GroupChatUser;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.ui.popups.profile.UserProfileScreen;
import com.quaderio.ui.profile.badge.UserProfileManager;

public class GroupJoinScreen extends LayoutScreen<GroupJoinLayout> implements SelectionListener<GroupChatUser> {
    private final GroupJoinData data;

    /**
     * Creates a new GroupJoinScreen for the given group.
     */
    public GroupJoinScreen(GroupJoinData data) {
        // The layout is built from the same data before the field is assigned, so the layout
        // cannot rely on this screen's state.
        super(new GroupJoinLayout(data));
        this.data = data;
    }

    @Override
    public void onActivate() {
        super.onActivate();
        // Subscribing here makes the manager's membership events reach onMemberJoined, which is
        // the only place the list gets real users.
        data.manager.subscribe(data.group);
    }

    @Override
    public void onLayoutCreated() {
        // An empty array shows no members until the first membership event for this group arrives.
        layout.members.setMembers(new com.badlogic.gdx.utils.Array<>());
        layout.members.setListener(this::onMemberSelected);
    }

    @Override
    public void onMemberSelected(GroupChatUser val) {
        // The selected member's profile opens in the REMOTE context and is pushed above this
        // screen.
        final BaseScreen popup = new UserProfileScreen(App.getInstance(), new UserProfileManager(val, UserProfileManager.ProfileContext.REMOTE));
        AppContext.getScreenManager().push(null, popup, new ScreenTransition()).execute();
    }

    @ScreenAnnotations.RequiredKeys(keys = "close")
    private void onCloseClicked() {
        close();
    }

    @ScreenAnnotations.EventHandler(type = GroupEvents.GroupRemovedEvent.class)
    private void onGroupClosed(GroupEvents.GroupRemovedEvent e) {
        //group closed in the meantime
        if (e.group == data.group) {
            close();
        }
    }

    @ScreenAnnotations.EventHandler(type = GroupEvents.MembersUpdatedEvent.class)
    private void onMemberJoined(GroupEvents.MembersUpdatedEvent e) {
        // Reference equality: an equal but different group object would be ignored.
        if (e.group == data.group) {
            layout.members.setMembers(data.group.getUsers());
            refreshLayout();
        }
    }

    @ScreenAnnotations.RequiredKeys(keys = "request")
    private void onRequestClicked() {
        // Disabling before the call blocks repeat requests; only a RequestRemoved event for this
        // group enables the button again.
        layout.request.setDisabled(true);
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
            // A removed request makes the button usable again so the user can ask once more.
            layout.request.setDisabled(false);
            refreshLayout();
        }
    }
}
