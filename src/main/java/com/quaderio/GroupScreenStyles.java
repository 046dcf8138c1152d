/*
 * Style and config classes for the group chat screens, each extending one layout's config type and
 * setting its fonts, colors, sizes and builder callbacks in the constructor. A layout is restyled
 * by passing it an instance of the matching nested class. A few classes also override createButton
 * or loadAssets to build their own widgets. NamedButtonStyles builds on PrimaryButtonStyles and
 * adds only the title and button texts.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Font;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.messaging.screen.widgets.ConversationInput;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widget.SearchBar;

/** Explicit styles which may be referenced from V1 and V2 config objects */
public class GroupScreenStyles {
    /**
     * Package-private access to the shared background; ConversationInputStyles uses it as its
     * background.
     */
    static Drawable defaultDrawable() {
        return backgroundDrawable();
    }

    /**
     * The plain white skin drawable tinted with UiStyles.shadowMid.
     */
    private static Drawable backgroundDrawable() {
        return SkinAssets.tint(SkinAssets.white, UiStyles.shadowMid);
    }

    /** A set of background and text styles for a search screen and its {@link com.quaderio.ui.widget.SearchBar} */
    public static class SearchBarStyles extends SearchScreen.SearchLayoutConfig {
        /**
         * Label styles come in three sizes, 24, 32 and 36, with the empty-result message in red.
         */
        public SearchBarStyles() {
            subtitleStyle = UiStyles.simpleLabelStyle(32, UiStyles.white);
            topDecorator = WidgetUtils::addDivider;
            messageStyle = UiStyles.simpleLabelStyle(36, UiStyles.white);
            countStyle = UiStyles.simpleLabelStyle(24, UiStyles.white);
            emptyStyle = UiStyles.simpleLabelStyle(36, UiStyles.red);
            bottomDecorator = WidgetUtils::addGradientDividerDefault;
            // White with zero alpha, so the search screen background is invisible.
            backgroundColor = new Color(1, 1, 1, 0);
            accentColor = UiStyles.shadowMid;

            // Nested config for the SearchBar itself, set through an anonymous subclass's
            // initializer.
            searchBarConfig = new SearchBar.SearchBarConfig() {
                {
                    fieldStyle = UiStyles.messageFieldStyle();
                    backgroundColor = Color.TRANSPARENT;
                    // The clear button is built with null drawables, so it shows only text: white
                    // normally and half-white while pressed.
                    clearButtonStyle = new TextButton.TextButtonStyle(null, null, null) {
                        {
                            font = UiStyles.sizedFont(24);
                            fontColor = Color.WHITE;
                            downFontColor = UiStyles.halfWhite;
                        }
                    };
                }
            };
        }
    }

    /** A set of button stylings for use in a {@link GroupSelectImageLayout} */
    public static class ToggleButtonStyles extends GroupSelectImageLayout.LayoutConfig {
        public ToggleButtonStyles() {
            // The selected and unselected styles differ only in createGrayButton's third argument;
            // each goes through the TextButtonStyle copy constructor, so the config holds its own
            // style object.
            selectedStyle = new TextButton.TextButtonStyle(Style.Buttons.createGrayButton(null, false, true));
            unselectedStyle = new TextButton.TextButtonStyle(Style.Buttons.createGrayButton(null, false, false));
            count = 0;
            enabled = true;

            // The same chained calls ending in e(98) as GachaRewardDetailsSkin.addButton, applied
            // to the object the callback returns from am().
            buttonLayout = callback -> callback.am()
                    .d()
                    .y()
                    .f()
                    .e(98);
        }
    }

    /** Background and label styles for use on the root screen background. */
    public static class RootBackgroundStyles extends GroupMembersLayout.MembersLayoutConfig {
        /**
         * Fields added on top of the members layout config; the constructor sets each of them
         * along with the inherited titleStyle.
         */
        public Action.Consumer1<LayoutTable> buttonBuilder;
        public Action.Consumer1<LayoutTable> headerBuilder;
        public Action.Consumer1<LayoutTable> backgroundBuilder;
        public com.quaderio.font.LabelStyle subtitleStyle;
        public com.quaderio.font.LabelStyle emptyStyle;
        public TextAlign align;
        public int spacing;
        public int rowHeight;
        public Color textColor;

        public RootBackgroundStyles() {
            buttonBuilder = WidgetUtils::addDivider;
            // Equivalent to a method reference to addGradientDividerDefault.
            headerBuilder = (b) -> WidgetUtils.addGradientDividerDefault(b);
            titleStyle = UiStyles.simpleLabelStyle(32, UiStyles.white);
            subtitleStyle = UiStyles.simpleLabelStyle(36, UiStyles.white);
            align = TextAlign.LEFT;
            emptyStyle = UiStyles.simpleLabelStyle(32, UiStyles.white);
            spacing = 18;
            rowHeight = 64;
            textColor = UiStyles.white;
            // The "ui.root.background" skin lookup runs each time the builder is called, not when
            // this config is constructed.
            backgroundBuilder = b -> b.a((Drawable) App.getSkin().get("ui.root.background"));
        }
    }

    /** Row styles for a {@link GroupMembersView} member list. */
    public static class WideButtonStyles extends GroupMembersView.MemberListStyle {
        /**
         * Member rows are 96 high, with the admin icon shown and admin names styled like other
         * names.
         */
        public WideButtonStyles() {
            widgetFactory = WidgetUtils::addDivider;
            nameStyle = UiStyles.simpleLabelStyle(36, UiStyles.white);
            color = UiStyles.shadowMid;
            adminNameStyle = UiStyles.simpleLabelStyle(36, UiStyles.white);
            showAdminIcon = true;
            rowHeight = 96;
            padding = 3;
        }
    }

    /** Colors and label styles for the {@link GroupChatListScreen} */
    public static class SliderStyles extends GroupChatListScreen.GroupChatLayoutConfig {
        /**
         * Fields added on top of the group chat layout config; rowHeight is inherited.
         */
        public Color headerBackground;
        public Color textColor;
        public Font subtitleStyle;
        public Color titleColor;
        public Action.Consumer1<LayoutTable> titleBuilder;
        public Color footerColor;
        public Color nameColor;
        public int offsetX;
        public int offsetY;
        public int maxHeight;

        public SliderStyles() {
            headerBackground = UiStyles.darkPlum;
            textColor = UiStyles.nearBlack;

            // A Font sized at 42 rather than a label style, unlike the other style classes here.
            subtitleStyle = UiStyles.sizedFont(42);
            titleColor = UiStyles.white;
            titleBuilder = WidgetUtils::addInvertedDivider;
            footerColor = UiStyles.darkPlum;

            nameColor = UiStyles.white;
            rowHeight = 50;
            // The X and Y offsets have the same magnitude, 87, with opposite signs.
            offsetX = -87;
            offsetY = 87;
            maxHeight = 246;
        }
    }

    /** Custom background and label styles for buttons on a {@link GroupPanelLayout} */
    public static class CompactButtonStyles extends GroupPanelLayout.LayoutConfig {
        /**
         * Panel buttons use the gray button with its second argument true and are 58 high.
         */
        public CompactButtonStyles() {
            background = UiStyles.darkPlum;
            titleStyle = UiStyles.simpleLabelStyle(32, UiStyles.white);
            buttonStyle = Style.Buttons.createGrayButton(null, true, false);
            height = 58;
        }
    }

    /** Outline-only style for a {@link GroupInfoLayout}, with no background */
    public static class EmptyStyles extends GroupInfoLayout.LayoutConfig {
        public EmptyStyles() {
            outline = SkinAssets.tint(SkinAssets.whiteOutline, UiStyles.white);
            // No background, so only the white-tinted outline is drawn.
            background = null;
        }
    }

    /** Button, background and divider styles for a {@link GroupDividerLayout} */
    public static class BackgroundButtonStyles extends GroupDividerLayout.LayoutConfig {
        public BackgroundButtonStyles() {
            // Anonymous subclass whose initializer sets the drawables and colors: up and disabled
            // use the same tint arguments, and down uses shadowMid.
            buttonStyle = new TextButton.TextButtonStyle() {

                {
                    up = SkinAssets.tint(SkinAssets.white, new Color(1, 0));
                    down = SkinAssets.tint(SkinAssets.white, UiStyles.shadowMid);
                    disabled = SkinAssets.tint(SkinAssets.white, new Color(1, 0));
                    // The small medium font at size 36.
                    font = new Font(SkinAssets.Fonts.smallMediumFont.font, 36);
                    fontColor = UiStyles.white;
                    // Disabled and pressed text are both red.
                    disabledFontColor = UiStyles.red;
                    downFontColor = UiStyles.red;
                }
            };

            // Unlike RootBackgroundStyles, this skin lookup runs once when the config is
            // constructed and passes true as a second argument.
            rootBackground = (Drawable) App.getSkin().get("ui.root.background", true);
            spacing = 0;
            padding = 0;
            buttonHeight = 98;
            dividerBuilder = WidgetUtils::addDefaultDivider;
        }

        @Override
        public void loadAssets(final AssetBundle bundle) {
            // Registers the info divider texture with the bundle.
            bundle.add(Texture.class, "ui/groupchat/infoDivider.png", new TextureLoader());
        }
    }

    /**
     * Styles for a {@link GroupHeaderLayout} with a primary and a secondary text button.
     */
    public static class PrimaryButtonStyles extends GroupHeaderLayout.LayoutConfig {
        public PrimaryButtonStyles() {
            actionBuilder = WidgetUtils::addDivider;
            errorColor = UiStyles.red;

            fieldStyle = UiStyles.messageFieldStyle();

            // As in ToggleButtonStyles, the primary and secondary styles differ only in
            // createGrayButton's third argument.
            primaryStyle = new TextButton.TextButtonStyle(Style.Buttons.createGrayButton(null, false, true));
            secondaryStyle = new TextButton.TextButtonStyle(Style.Buttons.createGrayButton(null, false, false));

            rowCount = 0;
            centered = true;

            // Same calls as ToggleButtonStyles' button layout, with y() and f() in the opposite
            // order.
            buttonLayout = callback -> callback.am().d().f().y().e(98);
            // Title at size 48 in ChatColors.mutedBlue.
            titleStyle = UiStyles.simpleLabelStyle(48, ChatColors.mutedBlue);
            spacing = 25;
        }
    }

    /**
     * {@link PrimaryButtonStyles} with a title and texts for both buttons.
     */
    public static class NamedButtonStyles extends PrimaryButtonStyles {
        public NamedButtonStyles() {
            // The PrimaryButtonStyles constructor runs first, so every style is already set before
            // these texts are assigned.
            title = Strings.groupTitle;
            primaryText = Strings.groupPrimaryButton;
            secondaryText = Strings.groupSecondaryButton;
        }
    }

    /** Styles for a {@link GroupCreateLayout} that allow a custom create button and text entry field */
    public static class TextFieldStyles extends GroupCreateLayout.LayoutConfig {
        public TextFieldStyles() {
            actionBuilder = WidgetUtils::addDivider;
            borderColor = UiStyles.darkPlum;
            placeholderStyle = UiStyles.simpleLabelStyle(36, UiStyles.white);
            errorStyle = UiStyles.simpleLabelStyle(24, UiStyles.salmon);
            textColor = UiStyles.white;
            // Text field style using a size 32 font, white text and the plain white skin drawable.
            fieldStyle = new TextField.TextFieldStyle(UiStyles.sizedFont(32), Color.WHITE, SkinAssets.white);
            dividerBuilder = WidgetUtils::addInvertedDivider;
            rowHeight = 85;
        }

        @Override
        public Button createButton() {
            // Each call returns a new text-only button: all drawables are null and only the font
            // and text colors are set.
            final TextButton.TextButtonStyle style = new TextButton.TextButtonStyle(null, null, null);
            style.disabled = null;
            style.down = null;
            style.up = null;
            style.disabled = null;
            style.fontColor = UiStyles.white;
            // The medium font at size 38.
            style.font = new Font(SkinAssets.Fonts.mediumFont.font, 38);
            // Disabled text is red and pressed text is half-white.
            style.disabledFontColor = UiStyles.red;
            style.downFontColor = UiStyles.halfWhite;
            return new TextButton(Strings.createButtonLabel, style);
        }
    }

    /** Styles for a {@link GroupChatLayout} that allow a customized name label and input field for a text message */
    public static class ConversationInputStyles extends GroupChatLayout.LayoutConfig {
        /**
         * Written by createButton and read by the button's state override to recolor the label.
         */
        private Label nameLabel;

        public ConversationInputStyles() {
            // The shadowMid-tinted background from defaultDrawable.
            background = defaultDrawable();
            fieldStyle = null;
            inputStyle = ConversationInput.Style.DANCE;
            sendButtonStyle = UiStyles.ButtonStyles.whiteButtonDefault();
            counterColor = UiStyles.gold;
            textColor = UiStyles.white;
            counterStyle = UiStyles.simpleLabelStyle(36, UiStyles.cloudGrey);
            textStyle = UiStyles.simpleLabelStyle(36, UiStyles.white);
            charCountStyle = UiStyles.simpleLabelStyle(32, UiStyles.white);
            hintStyle = UiStyles.simpleLabelStyle(32, UiStyles.white);
            actionBuilder = WidgetUtils::addDivider;

            spacing = 0;
            // Input limited to 150 characters.
            maxLength = 150;
        }
        @Override
        public Button createButton() {
            // The anonymous Button adds the label in its initializer and recolors it on state
            // changes.
            return new Button() {
                {
                    nameLabel = new Label(Strings.conversationButtonLabel, UiStyles.labelStyle(32, UiStyles.white));
                    // FIT fitting lets the label text fit inside the button.
                    nameLabel.setFitting(NewFontRenderer.Fitting.FIT);
                    e(nameLabel);
                }

                @Override
                protected void a(final ButtonState newState) {
                    // CHECKED, UP and DISABLED turn the label white and DOWN turns it half-white;
                    // any other state leaves the color as it was.
                    switch (newState) {
                        case CHECKED:
                        case UP:
                        case DISABLED: {
                            nameLabel.setFontColor(UiStyles.white);
                            break;
                        }
                        case DOWN:
                            nameLabel.setFontColor(UiStyles.halfWhite);
                            break;
                    }
                }
            };
        }

    }

    /**
     * Cell style for rows in a chat group list: a hard white filled background, white text styles
     * and padding of 10.
     */
    public static class ListStyles extends ChatGroupCell.ChatGroupCellStyle {

        public ListStyles() {
            titleColor = UiStyles.shadowMid;
            badgeColor = Color.WHITE;
            background = SkinAssets.hardWhiteFilled;
            titleStyle = UiStyles.simpleLabelStyle(32, UiStyles.white);
            subtitleStyle = UiStyles.simpleLabelStyle(32, UiStyles.white);
            nameStyle = UiStyles.simpleLabelStyle(36, UiStyles.white);
            timeColor = UiStyles.white;
            timeStyle = UiStyles.simpleLabelStyle(24, UiStyles.white);
            padding = 10;
        }
    }
}
