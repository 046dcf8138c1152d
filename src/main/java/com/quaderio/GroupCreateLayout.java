package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Array;
import com.quaderio.assets.skin.Skin;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.gen.Strings;
import com.quaderio.util.ValidityChecker;

/**
 * The start of making a group: its image, a field for its name with the outcome of the name check, the friends to
 * invite, and the create button, which is enabled only while the name is valid.
 */
public class GroupCreateLayout extends BaseLayout {
    /** The look of the screen */
    public static class LayoutConfig {
        /** Adds the divider under an action row */
        public Action.Consumer1<LayoutTable> actionBuilder;
        /** Adds the divider between two rows */
        public Action.Consumer1<LayoutTable> dividerBuilder;
        public Color borderColor;
        public LabelStyle placeholderStyle;
        public LabelStyle errorStyle;
        public Color textColor;
        public TextField.TextFieldStyle fieldStyle;
        public int rowHeight;

        /** The create button */
        public Button createButton() {
            return new TextButton(Strings.createButtonLabel, SkinAssets.TextButtonStyles.mediumBoldOrangeStyle);
        }
    }

    /** Shows the outcome of the name check: hidden until the name is refused */
    public class Status extends Label {
        Status() {
            super("", config.errorStyle);
            a(false);
        }

        public void setState(ValidityChecker.ValidityState state) {
            a(state == ValidityChecker.ValidityState.INVALID);
        }
    }

    /** The friends that may be invited to the group */
    public static class FriendList extends ContactPicker {
        FriendList(Skin skin) {
            super(skin);
        }

        /** The ids of the friends chosen to be invited */
        public Array<String> getSelected() {
            return getSelectedIds();
        }
    }

    private final ChatGroupEntry entry;
    private final LayoutConfig config;
    public Button close;
    public Button image;
    public TextField name;
    public Button create;
    public FriendList facebookList;
    public Status status;

    public GroupCreateLayout(ChatGroupEntry entry) {
        this.entry = Preconditions.checkNotNull(entry);
        this.config = App.getRouter().call("screens.group.create");
    }

    @Override
    public void buildContent(LayoutTable parent, LayoutTable content) {
        close = createDefaultCloseButton();
        content.e(close).w();
        content.aG();
        image = new Button();
        if (entry.group.getImage() != null) {
            image.e(new CoverImage(entry.group.getImage().getUrl()));
        }
        content.e(image);
        content.aG();
        Action.Functions.accept(config.dividerBuilder, content);
        content.aG();
        name = new TextField("", config.fieldStyle);
        content.e(name).d().g().e(config.rowHeight);
        content.aG();
        status = new Status();
        status.setAlign(TextAlign.CENTER);
        content.e(status).d().g();
        content.aG();
        facebookList = new FriendList(skin);
        content.e(facebookList.getView()).c().f();
        content.aG();
        Action.Functions.accept(config.actionBuilder, content);
        content.aG();
        create = config.createButton();
        create.f(true);
        content.e(create).d().g();
    }

    /** Enables create only for a valid name */
    public void setValidityState(ValidityChecker.ValidityState state) {
        status.setState(state);
        create.f(state != ValidityChecker.ValidityState.VALID);
    }

    public void setStatusMessage(String message) {
        status.setText(message != null ? message : "");
    }

    /** Shows the group's image again, after it was chosen */
    public void rebuild() {
        image.a();
        if (entry.group.getImage() != null) {
            image.e(new CoverImage(entry.group.getImage().getUrl()));
        }
    }
}
