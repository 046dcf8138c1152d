/*
 * Builds a scrollable, alphabetically grouped list of user rows and manages their selection.
 * rebuild sorts users by name, then walks them in order, emitting a header row whenever the
 * uppercased initial changes and looking up each user's row in selectors by user id, so every user
 * must have a selector entry. Bulk selection calls change every row, then notify the listener once
 * and update the confirm button if one is set. getView rebuilds on every call, so the scroll pane
 * it returns reflects the current users.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.assets.AssetBundle;
import com.quaderio.assets.skin.Skin;
import com.quaderio.font.Label;
import com.restfb.types.User;

/**
 * Implementation of UI that allows for the selection of users
 */
public class ContactPicker {
    /** listener to be notified of events */
    public interface ContactPickerListener {
        /** Triggered every time the list of friends changes */
        public void onFriendListChanged();

        /** Triggered every time the selection changes */
        public void onSelectionChanged();
    }

    protected ContactPickerListener listener;
    protected final ObjectMap<String, ContactRow> selectors = new ObjectMap<String, ContactRow>();
    protected final Array<User> users = new Array<User>();
    protected final LayoutTable root;
    private final ActorContainer scrollPane;
    private final Skin skin;
    private boolean locked;
    private Button confirmButton;
    /**
     * Layout is read once, when this object is built, from "screen.request.layout.config".
     * Config changes made later do not affect this picker.
     */
    private final FriendRequestScreen.FriendRequestLayout layoutConfig = App.getApp().getConfigEntry("screen.request.layout.config");

    /**
     * Lists the three textures the rows use, each loaded with a TextureLoader; the placeholder
     * path is the same one PlaceholderContactImage uses.
     */
    public static AssetBundle assetBundle() {
        final AssetBundle bundle = new AssetBundle();
        bundle.add(Texture.class, "ui/common/contactsSmall.png", new TextureLoader());
        bundle.add(Texture.class, "ui/facebook/placeholder.png", new TextureLoader());
        bundle.add(Texture.class, "ui/facebook/contactImageMask.png", new TextureLoader());
        return bundle;
    }

    public ContactPicker(final Skin skin) {
        // A missing skin fails here, before the shadow drawable is looked up, with a message
        // naming the cause.
        if (skin == null) {
            throw new NullPointerException("Skin must not be null");
        }
        this.skin = skin;

        root = new LayoutTable();
        root.fillParent().expand().fill();

        // The table is wrapped only once; rebuild clears and refills root, so the scroll pane
        // itself never needs replacing.
        scrollPane = new ActorContainer(root);
        scrollPane.setShadow(skin.getDrawable("scrollShadow"));
        scrollPane.setScrollBar(SkinAssets.scrollBar);
    }

    /**
     * Returns true when selectors is empty, and false as soon as one unselected row is found.
     */
    public boolean allSelected() {
        boolean valid = true;

        for (ContactRow row : selectors.values()) {
            if (! row.isSelected()) {
                valid = false;
                break;
            }
        }

        return valid;
    }

    public Actor getView() {
        rebuild();
        return scrollPane;
    }

    /**
     * Return an array of ids that are currently selected in the view
     */
    public Array<String> getSelectedIds() {
        final Array<String> list = new Array<String>();
        // Order follows the map's iteration, not the sorted user list.
        for (final ObjectMap.Entry<String, ContactRow> entry : selectors.entries()) {
            if (entry.value.isSelected()) {
                list.add(entry.key);
            }
        }
        return list;
    }

    public void selectAll() {
        for (ContactRow row : selectors.values()) {
            row.setSelected(true);
        }
        // The listener hears one onSelectionChanged per bulk call, not one per row.
        if (listener != null) {
            listener.onSelectionChanged();
        }
        if (confirmButton != null) {
            confirmButton.f(false);
        }
    }

    public void setConfirmButton(Button confirmButton) {
        this.confirmButton = confirmButton;
    }

    public void setListener(ContactPickerListener listener) {
        this.listener = listener;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void deselectAll() {
        for (ContactRow row : selectors.values()) {
            row.setSelected(false);
        }
        if (listener != null) {
            listener.onSelectionChanged();
        }
        if (confirmButton != null) {
            confirmButton.f(true);
        }
    }

    public void rebuild() {
        // reset runs first and sorts users by name; users and selectors keep what they hold.
        reset();

        root.clear();
        // Zero means no header has been emitted yet, so the first user always gets one.
        char lastLetter = 0;
        for (final User user : users) {
            // users and selectors must agree; a user without a row under its id stops the rebuild
            // with an exception, leaving root partly filled.
            if (!selectors.containsKey(user.getId())) {
                throw new IllegalStateException("There is no selector for this User, " + user);
            }
            // Takes the first character, so an empty name throws. Example: Alice, Amy, Bob gives
            // header A then Alice, the footer content then Amy, and header B then Bob.
            final char letter = Character.toUpperCase(user.getName().charAt(0));
            if (lastLetter != 0 && letter == lastLetter) {
                Task.Consumers.accept(layoutConfig.footerContent, root);
            } else {
                // Header row for a new initial letter
                LayoutTable titleRow = new LayoutTable();
                titleRow.setBackground(layoutConfig.buttonBackground);
                titleRow.add(new Label(String.valueOf(letter), layoutConfig.textStyle)).c().top().height(30);
                root.add(titleRow).e(48.0F).expand().fill();
                root.row();
                lastLetter = letter;
            }
            root.add(selectors.get(user.getId()).getRow());
            root.row();
        }

        root.finish().c();

        // Fired after every rebuild, including the ones getView triggers.
        if (listener != null) {
            listener.onFriendListChanged();
        }
    }

    protected void reset() {
        // Copies selectors, clears it and puts the same entries back, then sorts users with the
        // name comparator, which compares names with String.compareTo.
        final ObjectMap<String, ContactRow> rows = new ObjectMap<String, ContactRow>(selectors);
        selectors.clear();
        selectors.putAll(rows);
        users.sort(FacebookUtils.nameComparator());
    }

}
