/*
 * Shows a group's members and keeps the list current. On activation it subscribes the group's
 * anchor to this group. Member added, member removed, role and user events then rebuild and
 * refresh the layout. Accept and reject actions press the row's button and ask the anchor to add
 * or remove the paired user. Selecting a user opens that user's profile in remote context with a
 * fade-in.
 */
package com.quaderio.groupchat.ui.members;

import com.quaderio.App;
import com.quaderio.BaseScreen;
import com.quaderio.ChatGroupEntry;
import com.quaderio.FadeInTransition;
import com.quaderio.GroupEvents;
import com.quaderio.GroupMemberAddedEvent;
import com.quaderio.GroupMemberRemovedEvent;
import com.quaderio.GroupMembersLayout;
import com.quaderio.GroupRoleChangedEvent;
import com.quaderio.GroupUserUpdatedEvent;
import com.quaderio.WidgetIds;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.ui.profile.badge.UserProfileManager;

/**
 * Full screen display of a group's members.
 */
public class GroupMembersScreen extends LayoutScreen<GroupMembersLayout> {
    private final ChatGroupEntry group;

    public GroupMembersScreen(ChatGroupEntry group) {
        super(new GroupMembersLayout(group));
        this.group = group;
    }

    @Override
    public void onActivate() {
        super.onActivate();
        group.anchor.subscribe(group.group);
    }

    @Override
    public void bindButtons() {
        // Each listener gets a pair whose key is the button to press and whose value is the user
        // handed to the anchor.
        layout.setAcceptListener(memberPair -> {
            pressButton(memberPair.getKey());
            group.anchor.addMember(group.group, memberPair.getValue());
        });
        layout.setRejectListener(memberPair -> {
            pressButton(memberPair.getKey());
            group.anchor.removeMember(group.group, memberPair.getValue());
        });
        layout.setSelectionListener(user -> {
            // Opens the user's profile as a remote profile
            if (layout.canRemove(user)) {
                App.getStageManager().showScreen(null, (BaseScreen) App.getScreenFactory().createScreen(WidgetIds.userProfileScreen, new UserProfileManager(user, UserProfileManager.ProfileContext.REMOTE)), new FadeInTransition()).start();
            }
        });
    }

    @ScreenAnnotations.ThreadedHandler(listeners = {GroupMemberAddedEvent.class, GroupMemberRemovedEvent.class, GroupRoleChangedEvent.class, GroupUserUpdatedEvent.class})
    private void onDone() {
        layout();
        refreshLayout();
    }

    @ScreenAnnotations.RequiredKeys(keys = "close")
    private void createUtilityBar() {
        close();
    }

    @ScreenAnnotations.ThreadedCall(listener = GroupEvents.GroupRefreshEvent.class)
    private void onGroupChanged(GroupEvents.GroupRefreshEvent event) {
        // The groups are compared by reference, so a refresh for another group object, even one
        // holding the same data, is ignored.
        if (event.group == group.group) {
            refreshLayout();
        }
    }
}
