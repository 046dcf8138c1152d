/*
 * Keeps its own list of gifts, the selected gifts and the built rows, and rebuilds the rows from
 * that list when gifts change, when edit mode flips or when a gift is removed. Setters called
 * before buildContent only store their values; buildContent then builds the header, gift bar,
 * list, edit actions and send buttons, and applies the stored gifts, bar info and edit mode. A row
 * tap toggles the gift's selection in edit mode or goes to the Listener outside it, and nothing
 * happens while busy. getSelectedGifts hands out the live selection array, not a copy.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.quaderio.assets.AssetBundle;
import com.quaderio.assets.skin.Skin;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.gen.Strings;
import com.quaderio.gift.api.Gift;
import com.quaderio.gift.api.GiftBarInfo;
import com.quaderio.ui.rewards.RewardBuilder;
import com.quaderio.ui.widgets.NotificationDot;
import com.quaderio.vw.api.Reward;

/**
 * The gift inbox: a row for each gift, the gift bar, and the buttons to send gifts. In edit mode the rows are
 * selected by tapping, and the selected gifts can be accepted or deleted together.
 */
public class GiftInboxView extends BaseLayout {
    /** Told when the player taps the button of a gift outside edit mode */
    public interface Listener {
        /**
         * Gets the row's own button along with its gift.
         */
        void onGiftSelected(Button button, Gift gift);
    }

    /** Places the button of a gift row in the row */
    public interface ButtonPlacer {
        void place(LayoutTable table, Button button);
    }

    /** The look of the gift rows */
    public static class Config {
        /** Sets up the row in edit mode, or null */
        public Action.Function1<Object, LayoutTable> rowSetup;
        /** Sets up the button of a row, or null */
        public Action.Function1<Object, Button> buttonSetup;
        /**
         * The default placer hands the button to table.e with no further settings; set another
         * placer to change where the button sits.
         */
        public ButtonPlacer buttonPlacer = (table, button) -> table.e(button);
        /**
         * The padding fields all start at 0 and go with the config to each GiftRowWidget.
         */
        public float avatarPad;
        public float namePad;
        public float timePad;
        public float rewardsPad;
        public float rewardPad;
        public float togglePad;
        public LabelStyle nameStyle = SkinAssets.LabelStyles.mediumBoldGrayLabel;
        /**
         * A producer rather than a style, so each call can return a style chosen at that moment.
         */
        public Action.Producer<LabelStyle> messageStyle = () -> SkinAssets.LabelStyles.smallGrayLabel;
        public LabelStyle timeStyle = SkinAssets.LabelStyles.smallGrayLabel;
        public LabelStyle unlockTextStyle = SkinAssets.LabelStyles.smallGrayLabel;
        public LabelStyle toggleLabelStyle = SkinAssets.LabelStyles.smallGrayLabel;
        /** The style of a gift's type label */
        public Action.Function3<LabelStyle, Gift, Skin> typeLabelStyle = GiftRowWidget::getLabelStyle;
        /**
         * lockBackground and returnTextColor start null, unlike the colours below them.
         */
        public Drawable lockBackground;
        public Color lockIconColor = Color.WHITE;
        public Color returnTextColor;
        public Color buttonTextColor = Color.WHITE;

        /** Adds the actor of a reward to a row and records it */
        public void addReward(LayoutTable table, Reward reward, Array<Actor> rewardActors) {
            // The actor is recorded before it is placed, so after each call rewardActors holds
            // every reward actor added so far, in the order they were added.
            final Actor actor = new RewardBuilder(reward).build();
            rewardActors.a(actor);
            table.e(actor);
        }

        /** Queues the assets that the rows need */
        public void load(AssetBundle bundle) {
        }
    }

    /**
     * Never null: the constructor falls back to a default Config.
     */
    private final Config config;
    /**
     * The view's own array; setGifts refills it and animateRemoval changes it, and the caller's
     * array object is never stored.
     */
    private final Array<Gift> gifts = new Array<>();
    /**
     * setGifts drops any selected gift that is no longer in gifts.
     */
    private final Array<Gift> selected = new Array<>();
    /**
     * One row per gift, in the order of gifts, rebuilt by refreshRows; it stays empty while the
     * empty-inbox label is shown.
     */
    private final Array<GiftRowWidget> rows = new Array<>();
    private Listener listener;
    private GiftBarInfo giftBarInfo;
    /**
     * Kept even before buildContent, which applies it later.
     */
    private boolean editing;
    /**
     * Checked in onRowPressed to ignore taps.
     */
    private boolean busy;

    public final NotificationDot notificationDot = new NotificationDot();
    public TextButton edit;
    public TextButton acceptSelectedButton;
    public TextButton deleteSelectedButton;
    public TextButton sendFacebook;
    public TextButton sendGoogle;
    public TextButton showGoogle;
    private LayoutTable header;
    private LayoutTable list;
    private LayoutTable editActions;
    private LayoutTable giftBar;
    private Label giftBarText;
    private Label giftBarRatio;

    public GiftInboxView(Config config) {
        this.config = config != null ? config : new Config();
    }

    @Override
    public void load(AssetBundle bundle) {
        super.load(bundle);
        config.load(bundle);
        // The divider above each reward of a row (GiftRowWidget).
        bundle.add(Texture.class, "ui/common/hashDivider.png", new TextureLoader());
    }

    @Override
    public void buildContent(LayoutTable parent, LayoutTable content) {
        header = new LayoutTable();
        final Label title = new Label(Strings.gifts, SkinAssets.LabelStyles.mediumBoldGrayLabel);
        header.e(title).d();
        header.e(notificationDot);
        edit = new TextButton(Strings.edit, SkinAssets.TextButtonStyles.mediumBoldOrangeStyle);

        giftBar = new LayoutTable();
        giftBarText = new Label("", SkinAssets.LabelStyles.smallGrayLabel);
        giftBarRatio = new Label("", SkinAssets.LabelStyles.smallGrayLabel);
        giftBar.e(giftBarText).d();
        giftBar.e(giftBarRatio);
        content.e(giftBar).d().g();
        content.aG();

        list = new LayoutTable();
        content.e(list).c().f();
        content.aG();

        editActions = new LayoutTable();
        acceptSelectedButton = new TextButton(Strings.accept, SkinAssets.TextButtonStyles.mediumBoldOrangeStyle);
        deleteSelectedButton = new TextButton(Strings.decline, SkinAssets.TextButtonStyles.mediumBoldOrangeStyle);
        editActions.e(acceptSelectedButton).d();
        editActions.e(deleteSelectedButton).d();
        content.e(editActions).d().g();
        content.aG();

        final LayoutTable send = new LayoutTable();
        sendFacebook = new TextButton(Strings.facebookOption, SkinAssets.TextButtonStyles.mediumBoldOrangeStyle);
        sendGoogle = new TextButton(Strings.googleOption, SkinAssets.TextButtonStyles.mediumBoldOrangeStyle);
        showGoogle = new TextButton(Strings.googleOption, SkinAssets.TextButtonStyles.mediumBoldOrangeStyle);
        send.e(sendFacebook).d();
        send.e(sendGoogle).d();
        send.e(showGoogle).d();
        content.e(send).d().g();

        // These three calls apply the state that setters stored before the widgets existed.
        // setEditing is called with the current value, so changed is false and the rows are not
        // rebuilt a second time; only the edit text and the edit actions are updated.
        refreshRows();
        updateGiftBar();
        setEditing(editing, false);
    }

    public Actor getHeader() {
        return header;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setGifts(Array<Gift> newGifts) {
        gifts.a();
        if (newGifts != null) {
            gifts.a(newGifts);
        }
        // Gifts that are gone stay unselected
        for (int i = selected.size - 1; i >= 0; i--) {
            if (!gifts.a(selected.b(i), true)) {
                selected.c(i);
            }
        }
        // refreshRows does nothing before buildContent, so the stored gifts wait until then.
        refreshRows();
    }

    public Array<Gift> getGifts() {
        // A new Array on every call, so a caller cannot change the view's list through it.
        return new Array<>(gifts);
    }

    /**
     * Only stores the info; nothing is shown until updateGiftBar runs.
     */
    public void setGiftBarInfo(GiftBarInfo giftBarInfo) {
        this.giftBarInfo = giftBarInfo;
    }

    /**
     * Returns early until buildContent has made the labels. The text and the ratio fall back to
     * empty strings when the info or the field is null, and giftBarInfo != null is passed to the
     * bar the same way setGiftBarVisible passes its flag.
     */
    public void updateGiftBar() {
        if (giftBar == null) {
            return;
        }
        giftBarText.setText(giftBarInfo != null && giftBarInfo.text != null ? giftBarInfo.text : "");
        giftBarRatio.setText(giftBarInfo != null && giftBarInfo.ratio != null ? giftBarInfo.ratio : "");
        giftBar.a(giftBarInfo != null);
    }

    public void setGiftBarVisible(boolean visible) {
        if (giftBar != null) {
            giftBar.a(visible);
        }
    }

    public boolean isEditing() {
        return editing;
    }

    /** Enters or leaves edit mode; the rows are rebuilt with or without their selection */
    public void setEditing(boolean editing, boolean animate) {
        // Worked out before the field is written, since it compares the old mode with the new one.
        final boolean changed = this.editing != editing;
        this.editing = editing;
        // Before buildContent only the flag is kept; buildContent applies it later.
        if (edit == null) {
            return;
        }
        edit.setText(editing ? Strings.done : Strings.edit);
        editActions.a(editing);
        // Rows are rebuilt only when the mode really changes, so repeated calls with the same mode
        // keep the rows as they are.
        if (changed) {
            refreshRows();
        }
    }

    /** While busy, no gift and no button can be tapped */
    public void setBusy(boolean busy) {
        // Stored even before the buttons exist, so row taps can be blocked from the start.
        this.busy = busy;
        // edit, acceptSelectedButton and deleteSelectedButton are all set in buildContent, so once
        // buildContent has finished, a non-null edit means the other two are set as well.
        if (edit != null) {
            edit.f(busy);
            acceptSelectedButton.f(busy);
            deleteSelectedButton.f(busy);
        }
    }

    public Button getAcceptButton() {
        return acceptSelectedButton;
    }

    public Button getDeleteButton() {
        return deleteSelectedButton;
    }

    public Array<Gift> getSelectedGifts() {
        // The live array: a caller that changes it must call updateSelection to bring the rows in
        // line.
        return selected;
    }

    /**
     * Takes the gifts as given, without checking them against the gift list, and does not update
     * the rows.
     */
    public void setSelectedGifts(Array<Gift> gifts) {
        selected.a();
        selected.a(gifts);
    }

    public void clearSelection() {
        selected.a();
        updateSelection();
    }

    /** Shows on each row whether its gift is selected */
    public void updateSelection() {
        for (GiftRowWidget row : rows) {
            row.setChecked(selected.a(row.getGift(), true));
        }
    }

    /** The row of the gift, or null when it has none */
    public GiftRowWidget getRow(Gift gift) {
        for (GiftRowWidget row : rows) {
            // Matches by reference, so a separate Gift object with equal contents finds no row.
            if (row.getGift() == gift) {
                return row;
            }
        }
        return null;
    }

    /** Fades the gift's row out, takes the gift off the list, then runs the callback */
    public void animateRemoval(final Gift gift, final Runnable done) {
        // Looked up first, so a gift with no row (before buildContent, or one that is not shown)
        // skips the fade and is removed at once.
        final GiftRowWidget row = getRow(gift);
        // The list change and the rebuild happen only after the fade, so the row keeps showing the
        // gift while it fades; done runs after the rebuild.
        final Runnable remove = () -> {
            gifts.c(gift, true);
            selected.c(gift, true);
            refreshRows();
            if (done != null) {
                done.run();
            }
        };
        if (row == null) {
            remove.run();
        } else {
            // A 0.3 second fade on the row's root, then remove runs.
            row.getRoot().addAction(Actions.sequence(Actions.fadeOut(0.3f), Actions.run(remove)));
        }
    }

    /** Builds a row for each gift again */
    public void refreshRows() {
        // Before buildContent there is no list to fill.
        if (list == null) {
            return;
        }
        list.a();
        rows.a();
        // With no gifts the list shows a centred empty-inbox label, and rows stays empty.
        if (gifts.size == 0) {
            final Label empty = new Label(Strings.inboxEmpty, SkinAssets.LabelStyles.smallGrayLabel);
            empty.setAlign(TextAlign.CENTER);
            list.e(empty).d().g();
            return;
        }
        for (final Gift gift : gifts) {
            // Each row is built with the current editing flag, which is why setEditing rebuilds
            // the rows when the mode changes.
            final GiftRowWidget row = new GiftRowWidget(gift, SkinAssets.skin, false, editing, config);
            // Each new row starts checked if its gift is in selected, so the selection carries
            // over through a rebuild.
            row.setChecked(selected.a(gift, true));
            row.setOnPressed(() -> onRowPressed(row, gift));
            rows.a(row);
            list.e(row.getRoot()).d().g();
            list.aG();
        }
    }

    private void onRowPressed(GiftRowWidget row, Gift gift) {
        // Taps are ignored while busy, in either mode.
        if (busy) {
            return;
        }
        if (editing) {
            if (!selected.c(gift, true)) {
                selected.a(gift);
            }
            // The check state is read back from selected, so the row shows whatever selected now
            // holds.
            row.setChecked(selected.a(gift, true));
        } else if (listener != null) {
            listener.onGiftSelected(row.button, gift);
        }
    }
}
