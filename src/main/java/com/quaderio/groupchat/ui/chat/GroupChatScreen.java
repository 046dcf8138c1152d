/*
 * Shows the message list for one group and routes user actions and group events through the
 * entry's anchor. On show it opens the group, and on activation it requests the message history. A
 * HistoryLoadedEvent then fills the list, marks the group read, scrolls down and reattaches the
 * input listener. Submitted text goes to the anchor's sendMessage, and tapping a message opens the
 * sender's profile. Events for other groups are ignored by comparing group references, and
 * CloseGroupChatEvent or a GroupLeftEvent for this group closes the screen.
 */
package com.quaderio.groupchat.ui.chat;

import com.quaderio.BlockedUsers;
import com.quaderio.App;
import com.quaderio.BaseScreen;
import com.quaderio.SingleValueCallback;
import com.quaderio.ChatGroupEntry;
import com.quaderio.CloseGroupChatEvent;
import com.quaderio.FadeInTransition;
import com.quaderio.GroupChatLayout;
import com.quaderio.GroupEvents;
import com.quaderio.groupchat.GroupChatUser;
import com.quaderio.groupchat.data.GroupMessage;
import com.quaderio.groupchat.ui.info.GroupInfoScreen;
import com.quaderio.InputLock;
import com.quaderio.messaging.screen.widgets.ConversationInput;
import com.quaderio.PlayerSession;
import com.quaderio.RoomEvent;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.ui.profile.badge.UserProfileManager;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.util.Direction;
import com.quaderio.WidgetIds;

/** Screen used to display chat for an active group. */
public class GroupChatScreen extends LayoutScreen<GroupChatLayout> implements SingleValueCallback<GroupMessage>, ConversationInput.SubmitListener {
    /**
     * Bundles the group with the anchor used for all server calls; each event's group is compared
     * against this group with ==.
     */
    private final ChatGroupEntry entry;

    public GroupChatScreen(ChatGroupEntry entry) {
        super(new GroupChatLayout(entry));
        layout.listener = this;
        this.entry = entry;
    }

    @Override
    public void onActivate() {
        super.onActivate();

        // Starts a history load; the loading state set in bindButtons is cleared only when
        // onHistoryLoaded runs.
        entry.anchor.loadMessages(entry.group);
    }

    @Override
    public void bindButtons() {
        layout.input.setListener(this);

        setLoading(true);
    }

    @Override
    public void accept(GroupMessage message) {
        // Skips messages flagged old and messages from blocked users, so no profile opens for
        // them.
        if(message.isOld() || App.getManager(BlockedUsers.class).isBlocked(message.getUserId())) {
            return;
        }

        // Builds a minimal profile user from the message alone, with only its id, login and admin
        // flag.
        GroupChatUser user = new GroupChatUser(message.getUserId());
        user.setLogin(message.getLogin());
        user.setAdmin(message.isAdmin());

        // Compares the current player with the sender to choose LOCAL for the player's own message
        // and REMOTE otherwise.
        UserProfileManager.ProfileContext context = App.getModules().getUser().equals(user) ? UserProfileManager.ProfileContext.LOCAL : UserProfileManager.ProfileContext.REMOTE;
        App.getStageManager().push(null, (BaseScreen) App.getScreenFactory().create(WidgetIds.userProfileScreen, new UserProfileManager(user, context)), new FadeInTransition()).commit();
    }

    @Override
    public void onSubmit(String text) {
        // Calls layout.close.f with true before sending; onMessageReceived and onGroupLeft call it
        // with false.
        layout.close.f(true);
        entry.anchor.sendMessage(entry.group, text);
    }

    @Override
    public void show() {
        super.show();

        entry.anchor.openGroup(entry.group);
    }

    /**
     * Reloads the history whenever a RoomEvent arrives.
     */
    @ScreenAnnotations.ThreadedCall(listener = RoomEvent.class)
    private void onChatLeft(RoomEvent re) {
        entry.anchor.loadMessages(entry.group);
    }

    @ScreenAnnotations.ThreadedCall(listener = InputLock.class)
    private void clearInput(InputLock il) {
        // Detaches this screen from the input so submissions stop until onHistoryLoaded reattaches
        // it.
        layout.input.setListener(null);
    }

    @ScreenAnnotations.ThreadedCall(listener = CloseGroupChatEvent.class)
    private void onDone() {
        close();
    }

    /**
     * Bound to the "close" key, and simply closes the screen.
     */
    @ScreenAnnotations.RequiredKeys(keys = "close")
    private void createUtilityBar() {
        close();
    }

    @ScreenAnnotations.ThreadedCall(listener = GroupEvents.GroupRemovedEvent.class)
    private void onGroupRemoved(GroupEvents.GroupRemovedEvent e) {
        // Reference comparison: only events for this exact group object rebuild the layout.
        if(entry.group == e.group) {
            layout.rebuild();
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = GroupEvents.MembersUpdatedEvent.class)
    private void onMembersUpdated(GroupEvents.MembersUpdatedEvent e) {
        if(e.group == entry.group) {
            layout.list.setMembers(e.members);
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = GroupEvents.MessageReceivedEvent.class)
    private void onMessageReceived(GroupEvents.MessageReceivedEvent e) {
        // Runs for messages from any group, before the group check.
        layout.close.f(false);
        if(e.group == entry.group) {
            layout.list.addMessage(e.message);
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = GroupEvents.GroupLeftEvent.class)
    private void onGroupLeft(GroupEvents.GroupLeftEvent e) {
        layout.close.f(false);
        if(e.group == entry.group) {
            close();
        }
    }

    @ScreenAnnotations.RequiredKeys(keys = "info")
    private void onInfoButton() {
        // The info screen slides up; when it pauses, layout.info.e(false) is called, and its other
        // lifecycle callbacks do nothing.
        GroupInfoScreen screen = new GroupInfoScreen(entry);
        screen.setListener(new BaseScreen.ScreenLifecycleListener() {
            @Override
            public void onPause() {
                layout.info.e(false);
            }

            @Override
            public void onResume() {
            }

            @Override
            public void onEnter() {

            }

            @Override
            public void onExit() {

            }
        });
        WidgetUtils.slideScreen(screen, Direction.UP);
    }

    @ScreenAnnotations.ThreadedCall(listener = GroupEvents.HistoryLoadedEvent.class)
    private void onHistoryLoaded(GroupEvents.HistoryLoadedEvent e) {
        // Loading is cleared even when the event belongs to another group.
        setLoading(false);

        if (e.group == entry.group) {
            // Shows a copy of the group's stored messages, marks the group read, scrolls to the
            // newest message, and only then reattaches the input, so text cannot be submitted
            // before the history appears.
            layout.list.setMessages(entry.group.getMessages());
            entry.anchor.markRead(entry.group);
            layout.scrollToBottom();

            layout.input.setListener(this);
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = GroupEvents.GroupRefreshEvent.class)
    private void onGroupRefreshed(GroupEvents.GroupRefreshEvent e) {
        if(e.group == entry.group) {
            refreshLayout();
        }
    }
}
