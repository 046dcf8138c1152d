/*
 * Lets the user pick contacts to send a request to. Content comes from a RequestScreenConfig
 * (title image, message, title-bar text). Styling and optional content hooks come from a
 * FriendRequestLayout taken from the app registry. buildContent adds the title bar with back and
 * send buttons, the header-hook content, the icon-and-message header, the select-all row with an
 * optional footer, and the ContactPicker. The picker calls back through ContactPickerListener, and
 * both callbacks re-sync the select-all and unselect-all buttons with the current selection.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.quaderio.assets.AssetBundle;
import com.quaderio.connect.facebook.request.RequestScreen;
import com.quaderio.font.Font;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.gen.Strings;
import com.quaderio.ui.util.WidgetUtils;

/**
 * Screen for picking friends to send a request to.
 */
public class FriendRequestScreen extends BaseDetailScreen implements ContactPicker.ContactPickerListener {
    private final RequestScreen.RequestScreenConfig config;
    /**
     * Looked up under "screen.request.layout.config" at construction. Preconditions.checkNotNull
     * throws if nothing is registered, so the screen cannot be created without a layout.
     */
    private final FriendRequestLayout layoutConfig;
    //<-- Child controls: initialized in 'buildContent' -->
    public ContactPicker friendList;
    /**
     * Created in addSelectAllRow. updateSelectButtons dereferences them along with friendList, so
     * the listener callbacks rely on buildContent having run first.
     */
    TextButton selectAll;
    TextButton unselectAll;
    TextButton send;
    Actor back;

    public FriendRequestScreen(final RequestScreen.RequestScreenConfig config) {
        if (config == null) {
            throw new NullPointerException("Config must not be null");
        }

        this.config = config;
        this.layoutConfig = Preconditions.checkNotNull(App.getRegistry().get("screen.request.layout.config"));
    }

    @Override
    public void load(AssetBundle bundle) {
        super.load(bundle);
        // The picker's assets are added to the screen's bundle so they load together with the
        // screen before buildContent creates the picker.
        bundle.addAll(ContactPicker.assetBundle());
    }

    @Override
    public void onFriendListChanged() {
        updateSelectButtons();
    }

    @Override
    public void onSelectionChanged() {
        updateSelectButtons();
    }

    /**
     * Layout and styling of the request screen.
     */
    public static class FriendRequestLayout {
        /**
         * No default. When set, buildContent runs it on the root table right after the title bar.
         */
        public Task.FailureCallback<LayoutTable> headerContent;
        /**
         * Both this and footerContent default to adding a white divider to the given table.
         */
        public Task.FailureCallback<LayoutTable> descriptionContent = WidgetUtils::addWhiteDivider;
        public Task.FailureCallback<LayoutTable> footerContent = WidgetUtils::addWhiteDivider;
        /**
         * Passed with the header table in addHeader, after layoutTitle has arranged the icon and
         * label.
         */
        public int titleHeight = 210;
        public Color titleColor = new Color(0.9647059f, 0.8862745f, 0.0f, 1.0f);
        public LabelStyle labelStyle = SkinAssets.LabelStyles.largeBoldBlueLabel;
        public Drawable background = SkinAssets.white;
        public Drawable buttonBackground = SkinAssets.tint(SkinAssets.white, SkinAssets.Colors.gray241Color);
        public LabelStyle textStyle = SkinAssets.LabelStyles.mediumBoldGrayLabel;
        /**
         * When false, addSelectAllRow skips footerContent entirely.
         */
        public boolean showFooter = true;

        /**
         * Copies the shared orange style so the skin's instance stays untouched. It drops the up,
         * down and disabled drawables and swaps in a 32-size medium font before applying the copy.
         */
        public void styleSendButton(TextButton sendButton) {
            TextButton.TextButtonStyle newStyle = new TextButton.TextButtonStyle(SkinAssets.TextButtonStyles.mediumBoldOrangeStyle);
            newStyle.up = null;
            newStyle.down = null;
            newStyle.disabled = null;
            newStyle.font = new Font(SkinAssets.Fonts.mediumFont.font, 32);
            sendButton.a(newStyle);
        }

        /**
         * Same copy-then-modify approach as the send button, here with the small bold font. It
         * also sets the button text to the localized select-all string.
         */
        public void styleSelectAllButton(TextButton toggleSelectAllButton) {
            TextButton.TextButtonStyle newStyle = new TextButton.TextButtonStyle(SkinAssets.TextButtonStyles.mediumBoldOrangeStyle);
            newStyle.font = SkinAssets.Fonts.smallBoldFont;
            toggleSelectAllButton.c(Strings.selectAll);
            toggleSelectAllButton.a(newStyle);
        }

        /**
         * Places the icon and the label together in the title table. The label is wrapped first so
         * it can be placed as a single actor.
         */
        public void layoutTitle(LayoutTable titleTable, TextureImage icon, Label label) {
            titleTable.a(icon, WidgetUtils.wrapActor(label).s(0)).c();
        }

        public void styleUnselectAllButton(TextButton deselectAllButton) {
            deselectAllButton.a(SkinAssets.TextButtonStyles.smallBoldGrayStyle);
            deselectAllButton.c(Strings.unselectAll);
        }
    }

    @Override
    public void buildContent(final LayoutTable root, final LayoutTable outerTable) {
        // Order matters. addTitleBar creates send, which addFriendList then hands to the picker as
        // its confirm button. updateSelectButtons runs last because it reads friendList, selectAll
        // and unselectAll.
        addTitleBar(root);

        // Let the layout add header content after the title bar.
        Task.Dispatcher.accept(layoutConfig.headerContent, root);

        addHeader(outerTable);

        addSelectAllRow(outerTable);

        addFriendList(outerTable);

        updateSelectButtons();
    }

    private void addHeader(LayoutTable root) {
        // The header and descriptionContent are added only when a title image is configured. With
        // no title, the row is skipped completely.
        if (config.title != null) {
            root.e(new Table() {{
                TextureImage icon = new TextureImage(config.title);
                LabelStyle labelStyle = SkinAssets.LabelStyles.largeBoldBlueLabel.copy();
                labelStyle.fontColor = layoutConfig.titleColor;
                // The label shows config.message in layoutConfig.labelStyle.
                Label titleLabel = new Label(config.message, layoutConfig.labelStyle);
                titleLabel.setAlign(TextAlign.CENTER);
                layoutConfig.layoutTitle(this, icon, titleLabel);
            }}).d().f().e(layoutConfig.titleHeight);
            Task.Dispatcher.accept(layoutConfig.descriptionContent, root);
            root.aG();
        }
    }

    private void addSelectAllRow(final LayoutTable parent) {
        parent.e(new Table() {{
            p(10);
            a(layoutConfig.background);
            e(new Label(Strings.selectionTitle, SkinAssets.LabelStyles.mediumWhiteLabel)).t().n(20);
            e(new Table() {{
                // Both buttons start from the skin's "default" style and are then restyled and
                // relabelled by the layout hooks below.
                selectAll = new TextButton(Strings.selectAll, skin, "default");
                unselectAll = new TextButton(Strings.unselectAll, skin, "default");

                layoutConfig.styleSelectAllButton(selectAll);
                layoutConfig.styleUnselectAllButton(unselectAll);

                a(selectAll, unselectAll).e(70).d().f();
            }}).c().u().B(150).o(15);
        }}).d().f();
        parent.aG();

        if (layoutConfig.showFooter) {
            Task.Dispatcher.accept(layoutConfig.footerContent, parent);
        }
        parent.aG();
    }

    private void addFriendList(final LayoutTable outerTable) {
        friendList = new ContactPicker(skin);
        this.friendList.setListener(this);
        // Depends on send having been created by addTitleBar earlier in buildContent.
        this.friendList.setConfirmButton(this.send);
        outerTable.e(this.friendList.getView()).c().g().w();
    }

    /**
     * Add the back button and title label for this screen
     */
    private void addTitleBar(final LayoutTable outerTable) {
        // buttonText is required. A missing value throws before any widget is added, even though
        // the message says "Title".
        if (config.buttonText == null) {
            throw new NullPointerException("Title must not be null");
        }

        //<-- left of title bar -->
        back = createBackButton();

        //<-- right of title bar -->
        send = new TextButton(Strings.send, skin, "default");
        layoutConfig.styleSendButton(send);
        WidgetUtils.addTitleLabel(outerTable, skin, config.buttonText, back, send);
    }

    private void updateSelectButtons() {
        // Passes opposite flags to the two buttons: true to unselectAll and false to selectAll
        // when every contact is selected, and the reverse otherwise, including partial and empty
        // selections.
        if (this.friendList.allSelected()) {
            this.unselectAll.a(true);
            this.selectAll.a(false);
        } else {
            this.unselectAll.a(false);
            this.selectAll.a(true);
        }
    }
}
