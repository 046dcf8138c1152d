package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.util.ValidityChecker;

/**
 * Edits the name and description of a chat group; while the group is being made, the texts come from the
 * creation style. The done button is enabled only while the name is
 * not empty and not refused.
 */
public class GroupEditLayout extends BaseLayout {
    private final ChatGroupEntry entry;
    private final GroupHeaderLayout.LayoutConfig config;
    public Button close;
    public TextField nameField;
    public TextField descriptionField;
    public TextButton doneButton;
    public TextButton done;
    public TextButton back;

    public GroupEditLayout(ChatGroupEntry entry, boolean creating) {
        this.entry = Preconditions.checkNotNull(entry);
        this.config = App.getRouter().call(creating ? "screens.group.edit-create" : "screens.group.edit");
    }

    @Override
    public void buildContent(LayoutTable parent, LayoutTable content) {
        close = createDefaultCloseButton();
        content.e(close).w();
        content.aG();
        final Label title = new Label(config.title != null ? config.title : entry.group.getName(), config.titleStyle);
        title.setAlign(TextAlign.CENTER);
        content.e(title).d().g().r(config.spacing);
        content.aG();
        nameField = new TextField(entry.group.getName() != null ? entry.group.getName() : "", config.fieldStyle);
        content.e(nameField).d().g().r(config.spacing);
        content.aG();
        descriptionField = new TextField("", config.fieldStyle);
        content.e(descriptionField).d().g().r(config.spacing);
        content.aG();
        Action.Functions.accept(config.actionBuilder, content);
        content.aG();
        final LayoutTable buttons = new LayoutTable();
        back = new TextButton(config.secondaryText != null ? config.secondaryText : "", config.secondaryStyle);
        doneButton = new TextButton(config.primaryText != null ? config.primaryText : "", config.primaryStyle);
        done = doneButton;
        buttons.e(back).d();
        buttons.e(doneButton).d();
        Action.Functions.accept(config.buttonLayout, buttons);
        content.e(buttons).d().g();
        onNameChanged();
    }

    public String getName() {
        return nameField.aq().trim();
    }

    public String getDescription() {
        return descriptionField.aq().trim();
    }

    /** Enables done only for a name that is not empty */
    public void onNameChanged() {
        doneButton.f(getName().isEmpty());
    }

    /** Keeps done disabled while the name is invalid or empty */
    public void showValidity(ValidityChecker.ValidityState state) {
        doneButton.f(state == ValidityChecker.ValidityState.INVALID || getName().isEmpty());
    }
}
