package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.quaderio.assets.skin.Skin;
import com.quaderio.user.User;

/**
 * A column of user panels that the player picks from: a tap selects a user, and with multi-select
 * off only one user is selected at a time. Panels are laid out again on {@link #refresh()}.
 */
public class UserPicker {
    private final Skin skin;
    private final FriendPanel.ButtonFactory buttonFactory;
    private final LayoutTable table = new LayoutTable();
    private final Array<FriendPanel> panels = new Array<>();
    private final Array<User> users = new Array<>();
    private final Array<String> selectedIds = new Array<>();
    private boolean multiSelect = true;

    public UserPicker(Skin skin, FriendPanel.ButtonFactory buttonFactory) {
        this.skin = skin;
        this.buttonFactory = buttonFactory;
    }

    public Actor getActor() {
        return table;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public FriendPanel add(final User user) {
        final FriendPanel panel = new FriendPanel(user, skin, buttonFactory);
        panel.setListener(() -> select(user.userId, !multiSelect || !selectedIds.contains(user.userId, false)));
        panels.add(panel);
        users.add(user);
        return panel;
    }

    /** Removes every user; the selection is dropped too. */
    public void clear() {
        for (FriendPanel panel : panels) {
            panel.dispose();
        }
        panels.clear();
        users.clear();
        selectedIds.clear();
        table.clearChildren();
    }

    public void refresh() {
        table.clearChildren();
        for (FriendPanel panel : panels) {
            table.add(panel.getActor()).expandX().fillX().row();
        }
        updateActive();
    }

    public void select(String userId, boolean selected) {
        if (selected) {
            if (!multiSelect) {
                selectedIds.clear();
            }
            if (!selectedIds.contains(userId, false)) {
                selectedIds.add(userId);
            }
        } else {
            selectedIds.removeValue(userId, false);
        }
        updateActive();
    }

    /** The first selected user still in the picker, or null. */
    public User getSelected() {
        for (String id : selectedIds) {
            for (User user : users) {
                if (user.userId.equals(id)) {
                    return user;
                }
            }
        }
        return null;
    }

    private void updateActive() {
        for (int i = 0; i < panels.size; i++) {
            panels.get(i).setActive(selectedIds.contains(users.get(i).userId, false));
        }
    }
}
