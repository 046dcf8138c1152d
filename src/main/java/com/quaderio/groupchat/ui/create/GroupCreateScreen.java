/*
 * Drives group creation: the trimmed name goes to a ValidityChecker, which asks the anchor to
 * check it, and server validity events feed back into the checker and the status line. The create
 * button first sends an invite request to any selected social contacts, then creates the group
 * with the typed name and the chosen or default image. On a GroupCreatedEvent the screen is
 * replaced by the chat or edit screen, depending on CreateOptions. A null group or a failure event
 * closes it instead. The image picker writes into entry.group, which onDone reads later.
 */
package com.quaderio.groupchat.ui.create;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Array;
import com.quaderio.App;
import com.quaderio.BaseScreen;
import com.quaderio.ChatGroupEntry;
import com.quaderio.ContactPicker;
import com.quaderio.GroupCreateLayout;
import com.quaderio.GroupEvents;
import com.quaderio.gen.Strings;
import com.quaderio.groupchat.data.ChatGroup;
import com.quaderio.groupchat.ui.chat.GroupChatScreen;
import com.quaderio.groupchat.ui.info.GroupEditScreen;
import com.quaderio.KeyedStringList;
import com.quaderio.ObjectUtils;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.TextCallback;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.util.Direction;
import com.quaderio.util.ValidityChecker;

/** Screen that acts as a start to the chat group creation flow. */
public class GroupCreateScreen extends LayoutScreen<GroupCreateLayout> implements TextField.a, ContactPicker.ContactPickerListener, ValidityChecker.Listener {
    /**
     * Decides what opens after creation; the no-argument constructor sets openChat to true.
     */
    public static class CreateOptions {
        boolean openChat;

        public CreateOptions() {
            this(true);
        }

        public CreateOptions(boolean openChat) {
            this.openChat = openChat;
        }
    }

    /**
     * Fetched from the router when the screen is built; onGroupCreated reads options.openChat from
     * it.
     */
    private CreateOptions options = App.getRouter().call("screens.group.create-screen");
    private ChatGroupEntry entry;
    private ValidityChecker validityChecker;

    @Override
    public void onCheck(String name) {
        // Called by the ValidityChecker; the answer arrives later as a ValidityChangedEvent or
        // ValidityResetEvent.
        entry.anchor.checkName(name);
    }

    @Override
    public void bindButtons() {
        // Registers this screen with the name field; the a and b callbacks below both rerun the
        // check.
        layout.name.a(this);

        validityChecker = new ValidityChecker(this);
        // The status display starts from the checker's initial state.
        layout.setValidityState(validityChecker.getState());
    }

    @Override
    public boolean a(TextField textField) {
        validityChecker.check(createUtilityBar());
        return false;
    }

    @Override
    public void b(TextField textField) {
        validityChecker.check(createUtilityBar());
    }

    @Override
    public void onStatus(String name, ValidityChecker.ValidityState state, String message) {
        // Only change status if the typed value is the same as returned
        String curName = createUtilityBar();

        // An empty or all-whitespace name clears the message and sets NONE, whatever the reply
        // says.
        if(curName.length() == 0) {
            layout.setStatusMessage("");
            layout.status.setState(ValidityChecker.ValidityState.NONE);
        } else if(ObjectUtils.equal(name, curName)) {
            layout.setValidityState(state);
            layout.setStatusMessage(message);
        }
    }

    /**
     * Creates the group with the entered name and the chosen image, or the default one if none was chosen.
     */
    private void onDone() {
        String name = createUtilityBar();
        // A blank name does nothing; otherwise the create button is pressed before the request is
        // sent.
        if(name.length() > 0) {
            pressButton(layout.create);

            String imageUrl;
            if(entry.group.getImage() != null) {
                imageUrl = entry.group.getImage().getUrl();
            } else {
                imageUrl = null;
            }

            // Uses the owner's default image when no image was chosen.
            entry.anchor.createGroup(name, imageUrl == null ? entry.owner.getImages().getDefault() : imageUrl);
        }
    }

    private String createUtilityBar() {
        // Trims the field's text, so "  Team  " becomes "Team" and an all-space entry becomes
        // empty.
        return layout.name.aq().trim();
    }

    @ScreenAnnotations.ThreadedCall(listener = GroupEvents.ValidityChangedEvent.class)
    private void onValidityChanged(GroupEvents.ValidityChangedEvent e) {
        // Marks the name invalid with the server's message; a reset below marks it valid with no
        // message.
        validityChecker.setValidity(e.name, false, e.message);
    }

    @ScreenAnnotations.ThreadedCall(listener = GroupEvents.ValidityResetEvent.class)
    private void onValidityReset(GroupEvents.ValidityResetEvent e) {
        validityChecker.setValidity(e.name, true, null);
    }

    @ScreenAnnotations.RequiredKeys(keys = "close")
    private void onCloseButton() {
        close();
    }

    @ScreenAnnotations.RequiredKeys(keys = "create")
    private void onCreateButton() {
        Array<String> contacts = layout.facebookList.getSelected();
        // With contacts selected, creation waits until the social request finishes; otherwise the
        // group is created at once.
        if(contacts.size > 0) {
            confirmFacebookInvite(contacts);
        } else {
            onDone();
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = GroupEvents.GroupCreateFailedEvent.class)
    private void onCreateFailed(GroupEvents.GroupCreateFailedEvent e) {
        // Any failure closes the screen without further feedback.
        close();
    }

    @ScreenAnnotations.ThreadedCall(listener = GroupEvents.GroupCreatedEvent.class)
    private void onGroupCreated(GroupEvents.GroupCreatedEvent e) {
        ChatGroup group = e.group;
        // A null group is treated like a failure and closes the screen.
        if(group != null) {
            // Wraps the new group with the same anchor and owner as this screen.
            ChatGroupEntry entry = new ChatGroupEntry(this.entry.anchor, this.entry.owner, group);
            // The app's CreateOptions ("screens.group.create-screen") decide the next screen: the
            // chat when openChat is set, otherwise the edit screen.
            final BaseScreen screen = options.openChat ? new GroupChatScreen(entry) : new GroupEditScreen(entry, true);
            WidgetUtils.replaceScreen(this, screen, Direction.LEFT);
            // Posted to the scheduler, so it runs after the replacement, copying this screen's
            // frame onto the new screen.
            App.getStageManager().getScheduler().post(()->{
                screen.setFrame(this.getFrame());
            });
            pushDefaultScreen();
        } else {
            close();
        }
    }

    @ScreenAnnotations.RequiredKeys(keys = "image")
    private void onImageButton() {
        // Passes the current trimmed name and image; the picker sets the image on entry.group
        // directly.
        BaseScreen screen = new GroupSelectImageScreen(this.entry, createUtilityBar(), entry.group.getImage());
        screen.setListener(new BaseScreen.ScreenLifecycleListener.ScreenLifecycleAdapter() {
            @Override
            public void onPause() {
                super.onPause();
                // On pause, the layout is rebuilt only if an image is now set.
                onImageSelected();
            }
        });
        WidgetUtils.replaceScreen(this, screen, Direction.LEFT);
    }

    private void confirmFacebookInvite(Array<String> contacts) {
        KeyedStringList list = new KeyedStringList(Strings.groupInvitePrompt, contacts);
        // Both callback forms call onDone, so the group is created whether or not the request
        // returns text.
        App.getOs().getSocial().sendRequest(list, new TextCallback() {
            @Override
            public void run(String s) {
                onDone();
            }

            @Override
            public void run() {
                onDone();
            }
        });
    }

    private void onImageSelected() {
        if(entry.group.getImage() != null) {
            layout.rebuild();
        }
    }

    @Override
    public void onFriendListChanged() {

    }

    @Override
    public void onSelectionChanged() {

    }

    protected GroupCreateScreen(ChatGroupEntry entry) {
        super(new GroupCreateLayout(entry));
        this.entry = entry;
    }
}
