/*
 * Shows a chat group's details and handles the close, edit, invite, leave and members keys. Edit
 * and members slide a new GroupEditScreen or GroupMembersScreen up for the same group, flush the
 * stage manager and then push the default screen. Leave first builds a confirmation dialog held in
 * a field. Its confirm callback shows a spinner on the dialog's utility bar and asks the group's
 * anchor to leave. A later success or failure event dismisses the spinner and closes the dialog,
 * then closes this screen on success or lays it out again on failure.
 */
package com.quaderio.groupchat.ui.info;

import com.quaderio.App;
import com.quaderio.ChatGroupEntry;
import com.quaderio.GroupDialogs;
import com.quaderio.GroupInfoLayout;
import com.quaderio.GroupLeaveFailureEvent;
import com.quaderio.GroupLeaveSuccessEvent;
import com.quaderio.InviteManager;
import com.quaderio.groupchat.ui.members.GroupMembersScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.dialogs.ConfirmationScreen;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.ui.util.Spinner;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.util.Direction;

/**
 * Screen showing information about a chat group.
 */
@ScreenAnnotations.Fullscreen
@ScreenAnnotations.Fadeable(enabled = false)
public class GroupInfoScreen extends LayoutScreen<GroupInfoLayout> {
    /**
     * Set only in onLeavePressed, and read by the leave handlers and the confirm callback, so a
     * leave request needs the dialog to have been created first.
     */
    private ConfirmationScreen confirmation;
    private final ChatGroupEntry group;

    public GroupInfoScreen(ChatGroupEntry group) {
        super(new GroupInfoLayout(group));
        this.group = group;
    }

    @Override
    public void bindButtons() {
    }

    private void createUtilityBar() {
        confirmation.createUtilityBar().setEnabled(true);
        Spinner.showBar(confirmation.createUtilityBar());
        group.anchor.leaveGroup(group.group);
    }

    @ScreenAnnotations.ThreadedCall(listener = GroupLeaveSuccessEvent.class)
    private void onLeaveSuccess() {
        Spinner.dismiss();
        confirmation.close();
        close();
    }

    @ScreenAnnotations.ThreadedCall(listener = GroupLeaveFailureEvent.class)
    private void onLeaveFailure() {
        Spinner.dismiss();
        confirmation.close();
        // On failure the screen stays open and is laid out again instead of being closed.
        layout();
    }

    @ScreenAnnotations.RequiredKeys(keys = "close")
    private void onClosePressed() {
        close();
    }

    @ScreenAnnotations.RequiredKeys(keys = "edit")
    private void onEditPressed() {
        // GroupEditScreen is opened with creating set to false, because this path edits an
        // existing group.
        WidgetUtils.slideScreen(new GroupEditScreen(group, false), Direction.UP);
        App.getStageManager().flush();
        pushDefaultScreen();
    }

    @ScreenAnnotations.RequiredKeys(keys = "invite")
    private void onInvitePressed() {
        App.getManager(InviteManager.class).showRewardPopup();
    }

    @ScreenAnnotations.RequiredKeys(keys = "leave")
    private void onLeavePressed() {
        // The first callback sends the leave request and the second only lays the screen out
        // again; false and the group's admin value go to the dialog unchanged.
        confirmation = GroupDialogs.createLeaveConfirmation(false, group.admin, () -> createUtilityBar(), () -> layout());
        render();
    }

    @ScreenAnnotations.RequiredKeys(keys = "members")
    private void onMembersPressed() {
        WidgetUtils.slideScreen(new GroupMembersScreen(group), Direction.UP);
        App.getStageManager().flush();
        pushDefaultScreen();
    }
}
