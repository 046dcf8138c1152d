/*
 * Edits a chat group's name and description on a layout built from the group and a creating flag.
 * bindButtons creates the ValidityChecker that the validity event handlers feed, so it must run
 * before those events arrive. Changes in the name field go to the layout. Validity events for the
 * name now typed are stored in the checker, and its status callback updates the layout's validity
 * display. Pressing done holds the done button and asks the group's anchor to save; a
 * GroupDoneEvent releases the button, and the back key, the close key or a GroupRemovedEvent
 * closes the screen.
 */
package com.quaderio.groupchat.ui.info;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.quaderio.ChatGroupEntry;
import com.quaderio.GroupDoneEvent;
import com.quaderio.GroupEditLayout;
import com.quaderio.GroupEvents;
import com.quaderio.ObjectUtils;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.util.ValidityChecker;

/**
 * Screen to allow editing the group name and description.
 */
public class GroupEditScreen extends LayoutScreen<GroupEditLayout> implements TextField.a, ValidityChecker.Listener {
    private ValidityChecker validityChecker;
    private final boolean creating;
    private final ChatGroupEntry group;

    public GroupEditScreen(ChatGroupEntry group, boolean creating) {
        // The layout gets the same group and flag before the fields are set, because the super
        // call must come first.
        super(new GroupEditLayout(group, creating));
        this.creating = creating;
        this.group = group;
    }

    @Override
    public void bindButtons() {
        validityChecker = new ValidityChecker(this);
        layout.nameField.a(this);
    }

    @Override
    public void b(TextField field) {
        // Runs for the name field that bindButtons registered this screen on, so the layout reacts
        // to each edit.
        layout.onNameChanged();
    }

    @Override
    public boolean a(TextField field) {
        return false;
    }

    @Override
    public void onCheck(String name) {
    }

    @Override
    public void onStatus(String name, ValidityChecker.ValidityState state, String message) {
        // Statuses for a name other than the one now in the field are dropped, so a result for an
        // older entry cannot change the display for the current one.
        if (ObjectUtils.equal(name, layout.getName())) {
            layout.showValidity(state);
        }
    }

    @ScreenAnnotations.RequiredKeys(keys = "back")
    private void onDone() {
        close();
    }

    @ScreenAnnotations.ThreadedCall(listener = GroupEvents.ValidityChangedEvent.class)
    private void onValidityChanged(GroupEvents.ValidityChangedEvent event) {
        if (ObjectUtils.equal(event.name, layout.getName())) {
            // The name is stored as invalid with the event's message, while a reset event below
            // stores it as valid with no message.
            validityChecker.setValidity(event.name, false, event.message);
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = GroupEvents.ValidityResetEvent.class)
    private void onValidityReset(GroupEvents.ValidityResetEvent event) {
        if (ObjectUtils.equal(event.name, layout.getName())) {
            validityChecker.setValidity(event.name, true, null);
        }
    }

    @ScreenAnnotations.RequiredKeys(keys = "close")
    private void createUtilityBar() {
        close();
    }

    @ScreenAnnotations.RequiredKeys(keys = "done")
    private void onDonePressed() {
        // The button stays pressed until onDoneUpdated releases it when a GroupDoneEvent arrives.
        pressButton(layout.doneButton);
        group.anchor.saveGroup(group.group, layout.getName(), layout.getDescription());
    }

    @ScreenAnnotations.ThreadedCall(listener = GroupDoneEvent.class)
    private void onDoneUpdated() {
        releaseButton(layout.doneButton);
    }

    @ScreenAnnotations.ThreadedCall(listener = GroupEvents.GroupRemovedEvent.class)
    private void onSaveComplete() {
        close();
    }
}
