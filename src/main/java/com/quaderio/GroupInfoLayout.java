/*
 * Builds a group's info screen using the divider panel style that the app router returns. load
 * queues that style's assets before buildContent draws with it. From top to bottom the content is:
 * close, the group's image when it has one, the name, the member count, then four buttons.
 * addButton adds each button with the style's divider before it. The edit button is made for every
 * entry and then given entry.admin.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.gen.Strings;

/**
 * The information of a chat group: its image, name and member count, and a column of buttons to see the members,
 * invite, edit the group (for its admin) and leave it.
 */
public class GroupInfoLayout extends BaseLayout {
    /** The outline and background of a group image */
    public static class LayoutConfig {
        public Drawable outline;
        public Drawable background;
    }

    private final ChatGroupEntry entry;
    private final GroupDividerLayout.LayoutConfig config;
    public Button close;
    public TextButton members;
    public TextButton invite;
    public TextButton edit;
    public TextButton leave;

    public GroupInfoLayout(ChatGroupEntry entry) {
        // A null entry fails here, before buildContent reads entry.group.
        this.entry = Preconditions.checkNotNull(entry);
        this.config = App.getRouter().call("screens.group.info");
    }

    @Override
    public void load(AssetBundle bundle) {
        super.load(bundle);
        // The panel style's assets go into the same bundle as the base layout's.
        config.loadAssets(bundle);
    }

    @Override
    public void buildContent(LayoutTable parent, LayoutTable content) {
        // The root background replaces the parent's only when the style sets one.
        if (config.rootBackground != null) {
            parent.a(config.rootBackground);
        }
        close = createDefaultCloseButton();
        content.e(close).w();
        content.aG();
        // A group without an image gets no image row at all, not an empty gap.
        if (entry.group.getImage() != null) {
            content.e(new CoverImage(entry.group.getImage().getUrl())).r(config.padding);
            content.aG();
        }
        final Label name = new Label(entry.group.getName(), SkinAssets.LabelStyles.mediumBoldGrayLabel);
        name.setAlign(TextAlign.CENTER);
        content.e(name).d().g().r(config.padding);
        content.aG();
        // Read once while building, for example 4 members of 12 show as 4/12; nothing here changes
        // it later.
        final Label count = new Label(String.format("%d/%d", entry.group.getMemberCount(), entry.group.getMemberLimit()), SkinAssets.LabelStyles.smallGrayLabel);
        count.setAlign(TextAlign.CENTER);
        content.e(count).d().g().r(config.spacing);

        members = addButton(content, Strings.crewMembers);
        invite = addButton(content, Strings.CREW_PROFILE_INVITE);
        edit = addButton(content, Strings.edit);
        // The only button set from the entry: edit gets entry.admin, and the other three stay as
        // addButton made them.
        edit.a(entry.admin);
        leave = addButton(content, Strings.closeConfirmLeave);
    }

    /**
     * A divider comes before every button, including the first, so members is also parted from the
     * count; each button's cell takes buttonHeight and spacing from the style.
     */
    private TextButton addButton(LayoutTable content, String text) {
        content.aG();
        Action.Functions.accept(config.dividerBuilder, content);
        content.aG();
        final TextButton button = new TextButton(text, config.buttonStyle);
        content.e(button).d().g().e(config.buttonHeight).r(config.spacing);
        return button;
    }
}
