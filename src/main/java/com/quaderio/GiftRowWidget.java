/*
 * Builds the scene2d table for one inbox gift row: a check icon, avatar, name and message, elapsed
 * time and an action button, plus, for gifts with rewards, a reward list that shows two rewards
 * and can open to show all of them. A locked gift (non-null unlockText) gets a translucent overlay
 * stacked over the content, and the content ignores touches until enabledListener turns it back
 * on. Static helpers choose the label style, button text, icon, avatar and icon path from the
 * gift's type string. setChecked swaps the check icon, and setExpanded moves the content cell
 * value between 0 (open) and -72 (closed) over 0.14 seconds. rewardActors is refilled whenever the
 * reward list is rebuilt, and GiftInboxScreen passes it to AnimatedRewardScreen.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.tablelayout.Cell;
import com.quaderio.app.AppUtils;
import com.quaderio.assets.skin.Skin;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.gift.api.Gift;
import com.quaderio.util.TimeUtils;
import com.quaderio.vw.api.Reward;

public class GiftRowWidget {
    private final GiftInboxView.Config config;
    private final Gift gift;
    private final LayoutTable root, content;
    private final Array<Actor> rewardActors = new Array<>();
    /**
     * Package-private so that GiftInboxScreen can anchor its currency animation on it.
     */
    Button button;
    /**
     * Cell holding the info and button table; the constructor gives it 0 or -72, and setExpanded
     * animates it.
     */
    private Cell<?> contentCell;
    /**
     * Run when the row's button is pressed
     */
    private Task onPressed;
    /**
     * Check icons created on first use and then reused by setChecked.
     */
    private ImageWidget editCheckMark, editCheckCircle;
    private LayoutTable checkContainer, infoRow;
    /**
     * Acts only on locked rows; setExpanded feeds it the expanded flag.
     */
    private Task.Consumer1<Boolean> enabledListener;
    /**
     * rewardsBusy blocks reward-toggle taps; expanded is the last state setExpanded accepted and
     * is compared on each call.
     */
    private boolean rewardsBusy, expanded;

    /**
     * For "return", a new LabelStyle is built from smallBoldGray and given its own font colour;
     * "help" uses smallBoldOrange and every other type uses smallBoldGray.
     */
    public static LabelStyle getLabelStyle(final Gift gift, final Skin skin) {
        if (gift.type.equals("return")) {
            LabelStyle style = new LabelStyle(skin.a("smallBoldGray", LabelStyle.class));
            style.fontColor = new Color(0.506f, 0.753f, 0.176f, 1f);
            return style;
        } else {
            return skin.a(gift.type.equals("help") ? "smallBoldOrange" : "smallBoldGray", LabelStyle.class);
        }
    }

    /**
     * Reward gifts show their title, and all other types show the sender's fbName.
     */
    static String getDisplayName(final Gift gift) {
        if (gift.type.equals("reward")) {
            return gift.title;
        }
        return gift.fbName;
    }

    /**
     * A reward with a list shows its count; for example, 3 rewards give GIFT_BUTTON + " (3)".
     */
    private static String getTypeText(final Gift gift) {
        if (gift.type.equals("gift")) {
            return Strings.GIFT_BUTTON;
        }
        if (gift.type.equals("reward")) {
            if (gift.rewards != null) {
                return Strings.GIFT_BUTTON + " (" + gift.rewards.size + ")";
            }
            return Strings.GIFT_BUTTON;
        }
        if (gift.type.equals("return")) {
            return Strings.RETURN_BUTTON;
        }
        if (gift.type.equals("help")) {
            return Strings.HELP_BUTTON;
        }
        return Strings.DEFAULT_BUTTON;
    }

    /**
     * Only "return" and "gift" get an icon; callers must handle null for the other types.
     */
    private static Image getTypeIcon(final Gift gift) {
        if (gift.type.equals("return")) {
            return new Image("ui/gift/greenArrow.png", Scaling.none);
        }
        if (gift.type.equals("gift")) {
            return new Image("ui/gift/giftIconNormal.png", Scaling.fit);
        }
        return null;
    }

    /**
     * Reward gifts use an icon derived from iconId. Other gifts need an fbId: without one, a
     * non-fatal error is logged and the bare mask image stands in; with one, a 75 by 75 contact
     * image is masked.
     */
    private static Actor getAvatar(final Gift gift) {
        if (gift.type.equals("reward")) {
            return new Image(getIconPath(gift.iconId), Scaling.none);
        }
        if (gift.fbId == null) {
            AppUtils.logNonFatal(new IllegalStateException("Gift does not have fbId, gift=" + gift));
            return new ImageWidget(Fonts.loadDrawable("ui/misc/facebookMask.png"));
        }
        PlaceholderContactImage avatar = new PlaceholderContactImage(gift.fbId, 75, 75);
        avatar.setMask(GameContext.getAssets().get(Texture.class, "ui/misc/facebookMask.png"));
        return avatar;
    }

    /**
     * The "raidzone" prefix is tested before "raid" because it also starts with "raid"; for
     * example, "raidzone:a" becomes ui/raids/raidzone-a.png, "raid5" becomes
     * ui/raids/raidbadges_d_raid5.png, and anything else unmatched gets the generic box.
     */
    private static String getIconPath(String iconId) {
        if (iconId.equals("event") || iconId.equals("pet")) {
            return "ui/gift/" + iconId + ".png";
        }
        if (iconId.startsWith("raidzone")) {
            return "ui/raids/" + iconId.replace(":", "-") + ".png";
        }
        if (iconId.startsWith("raid")) {
            return "ui/raids/raidbadges_d_" + iconId + ".png";
        }
        return "ui/gift/giftboxGeneric.png";
    }

    /**
     * content must be built before lockOverlay, because the overlay's initializer changes
     * content's touchability. The fields contentCell, infoRow, checkContainer and button are
     * assigned inside the double-brace initializers during this call.
     */
    public GiftRowWidget(Gift gift, final Skin skin, boolean expanded, final boolean multiSelect, final GiftInboxView.Config config) {
        this.config = config;
        this.gift = Preconditions.checkNotNull(gift);
        Preconditions.checkNotNull(skin);
        root = new LayoutTable();
        root.setTransform(true);
        content = new LayoutTable() {{
            // In multi-select mode, config.rowSetup is applied to the content table first and a
            // new row is started below it.
            if (multiSelect) {
                Task.Functions.apply(config.rowSetup, this);
                row();
            }

            contentCell = add(new LayoutTable() {{
                add(infoRow = new LayoutTable() {{
                    defaults().l(12f);
                    add(checkContainer = new LayoutTable()).l(0f);
                    checkContainer.defaults().l(12f);
                    checkContainer.add(getCheckIcon(false)).B(52f);
                    // Return gifts hide the check; setExpanded only animates rows whose check is
                    // visible.
                    checkContainer.setVisible(!gift.type.equals("return"));
                    add(getAvatar(gift)).w().r(20f).n(config.avatarPad);
                    add(new LayoutTable() {{
                        Label nameLabel = new Label(getDisplayName(gift), config.nameStyle);
                        add(nameLabel).d().g().t().m(config.namePad).v();
                        nameLabel.setWrap(true);

                        Label msgLabel = new Label(gift.msg, config.messageStyle.get());
                        msgLabel.setWrap(true);
                        // Takes the opposite value to the content cell: -72 when expanded and 0
                        // when collapsed.
                        add(msgLabel).c().f().o(expanded ? -72f : 0f);
                    }}).d().f();
                }}).c().f();
                add(new LayoutTable() {{
                    // Gifts less than 60 seconds old pass 25 instead of config.timePad.
                    add(new Label(TimeUtils.TimeStyle.SINCE.format(gift.timestamp.elapsedMillis()), config.timeStyle)).a(8, gift.timestamp.getElapsedSeconds() < 60 ? 25f : config.timePad, 8, 0f);
                    row();

                    button = createButton(gift, skin);
                    config.buttonPlacer.place(this, button);
                    // onPressed is read at press time, so setOnPressed can be called after
                    // construction.
                    button.a((Actor.a) () -> {
                        Task.Functions.run(onPressed);
                    });
                }}).o(20f);
            }}).d().f().n(expanded ? 0f : -72f);
        }};

        LayoutTable lockOverlay = new LayoutTable() {{
            // A locked row stacks a 0.7-alpha background, a lock icon scaled 1.2 and the centred
            // unlock text over the content.
            if (isLocked()) {
                content.setTouchable(Touchable.disabled);

                ImageWidget lockBg = new ImageWidget(config.lockBackground);
                lockBg.getColor().a = 0.7f;
                stack(lockBg, new LayoutTable() {{
                    ImageWidget lockIcon = new ImageWidget(Fonts.loadDrawable("ui/crews/shopLock.png"));
                    lockIcon.setScale(1.2f);
                    lockIcon.setColor(config.lockIconColor);
                    add(lockIcon).m(85);
                }}, new LayoutTable() {{
                    Label label = new Label(gift.unlockText, config.unlockTextStyle, NewFontRenderer.Fitting.WRAP_GREEDY);
                    label.setAlign(TextAlign.CENTER);
                    add(label).r(160);
                }}).c().f();
            }
        }};
        root.stack(content, lockOverlay).d().f();

        // Enabling a locked row hides its overlay and makes the content touchable again; disabling
        // it does the reverse.
        enabledListener = (enabled) -> {
            if (isLocked()) {
                lockOverlay.setVisible(!enabled);
                content.setTouchable(enabled ? Touchable.enabled : Touchable.disabled);
            }
        };

        // With more than two rewards, a label and arrow row is stacked over the list, and each tap
        // flips the toggle and rebuilds both parts; for example, 5 rewards show 2 when closed and
        // 5 when open.
        if (gift.rewards != null) {
            content.row();
            ToggleWidget toggle = new ToggleWidget();
            toggle.defaults().n(config.rewardsPad);
            addRewardList(toggle, skin);
            Stack stack = new Stack();
            {
                stack.add(toggle);
                if (gift.rewards.size > 2) {
                    LayoutTable rest = new LayoutTable();
                    addRewardsToggle(toggle.isChecked(), skin, rest);
                    stack.add(rest);
                    toggle.addListener(new TapListener() {

                        {

                            setConsumesTouch(true);
                        }

                        @Override
                        public void onTap() {
                            // Taps are dropped while rewardsBusy is set.
                            if (!rewardsBusy) {
                                toggle.toggle();
                                addRewardList(toggle, skin);
                                addRewardsToggle(toggle.isChecked(), skin, rest);
                            }
                        }
                    });
                }
            }
            content.add(stack).d().f();
        }

        this.expanded = expanded;
    }

    public LayoutTable getRoot() {
        return root;
    }

    public LayoutTable getInfoRow() {
        return infoRow;
    }

    public Gift getGift() {
        return gift;
    }

    public Array<Actor> getRewardActors() {
        return rewardActors;
    }

    public boolean isLocked() {
        return gift.unlockText != null;
    }

    public void setOnPressed(Task onPressed) {
        this.onPressed = onPressed;
    }

    public void setChecked(boolean checked) {
        checkContainer.clear();
        checkContainer.add(getCheckIcon(checked)).B(52f);
    }

    /**
     * Locked rows that are not deletable ignore this call entirely. Locked deletable rows first
     * show or hide their overlay. The animation starts only when the state changes and the cell
     * value differs from the target.
     */
    public void setExpanded(boolean expanded) {
        if (isLocked()) {
            if (!gift.deletable) {
                return;
            }
            Task.Functions.accept(enabledListener, expanded);
        }

        // In the overridden f below, this sets the label colour and the icon alpha.
        button.f(expanded);
        final float open = 0f, closed = -72f;
        final float currentY = contentCell.l();
        final float endY = expanded ? open : closed;
        if (expanded != this.expanded && endY != currentY) {
            this.expanded = expanded;

            if (checkContainer.isVisible()) {
                TimedAction animation = new TimedAction(.14f) {

                    @Override
                    protected void update(float alpha) {
                        // Linear interpolation: from -72 to 0, alpha 0.5 gives -72 + 72 * 0.5 =
                        // -36; each step invalidates the hierarchy so the layout is redone.
                        contentCell.n(currentY + (endY - currentY) * alpha);
                        checkContainer.invalidateHierarchy();
                    }
                };
                checkContainer.addAction(animation);
            }
        }
    }

    /**
     * Returns the cached widget for the requested state, so setChecked must clear the container
     * before adding it again.
     */
    private ImageWidget getCheckIcon(boolean checked) {
        if (checked) {
            if (editCheckMark == null) {
                editCheckMark = new ImageWidget(GameContext.getAssets().get(Texture.class, "ui/management/editCheckMark.png"));
                editCheckMark.setScaling(Scaling.none);
            }
            return editCheckMark;
        }
        if (editCheckCircle == null) {
            editCheckCircle = new ImageWidget(GameContext.getAssets().get(Texture.class, "ui/management/editCheckCircle.png"));
            editCheckCircle.setScaling(Scaling.none);
        }
        return editCheckCircle;
    }

    /**
     * config.buttonSetup runs before any child is added. A "gift" button always gets a label and
     * an icon; other types get a centred label and an icon only when getTypeIcon returns one.
     */
    private Button createButton(Gift gift, Skin skin) {
        return new Button(skin, "default") {

            private Gift buttonGift = gift;
            private Label label;
            private Image icon;

            {
                Task.Functions.apply(config.buttonSetup, this);
                if (gift.type.equals("gift")) {
                    add(label = new Label(getTypeText(gift), config.typeLabelStyle.apply(gift, skin)));
                    label.setFitting(NewFontRenderer.Fitting.FIT);
                    icon = getTypeIcon(gift);
                    add(icon).v(30).a(0f, 8f, 0f, -8f);
                } else {
                    label = new Label(getTypeText(gift), config.typeLabelStyle.apply(gift, skin));
                    label.setFitting(NewFontRenderer.Fitting.FIT);
                    label.setAlign(TextAlign.CENTER);
                    add(label).k(75f);
                    // A local variable: the icon field stays null for buttons that are not "gift",
                    // so only "gift" buttons fade their icon in f.
                    Image icon = getTypeIcon(gift);
                    if (icon != null) {
                        add(icon).n(8f);
                    }
                }
            }

            @Override
            public void f(boolean expanded) {
                super.f(expanded);
                if (label != null) {
                    if (buttonGift.type.equals("return") && config.returnTextColor != null) {
                        label.setOverrideColor(config.returnTextColor);
                    } else {
                        label.setOverrideColor(expanded ? Fonts.Colors.gray241Color : config.buttonTextColor);
                    }
                }
                if (icon != null) {
                    icon.getColor().a = expanded ? 0.1f : 1f;
                }
            }

            @Override
            protected void a(Button.ButtonState state) {
                switch (state) {
                    case DOWN:
                        label.getColor().a = 0.3f;
                        break;
                    default:
                        label.getColor().a = 1f;
                        break;
                }
            }
        };
    }

    /**
     * Each reward gets a divider row followed by a table that config.addReward fills, with access
     * to rewardActors.
     */
    private void addRewardRows(final LayoutTable table, final Skin skin, final Array<Reward> rewards) {
        for (final Reward reward : rewards) {
            table.add(new ImageWidget(Fonts.loadDrawable("ui/common/hashDivider.png"))).d().g();
            table.row();

            table.add(new LayoutTable() {{
                config.addReward(this, reward, rewardActors);
            }}).d().f().l(20f).n(config.rewardPad);

            table.row();
        }
    }

    /**
     * The toggle and rewardActors are both cleared first so that the actors match the rows on
     * screen: all rewards when checked, and the slice from 0 to 2 otherwise.
     */
    private void addRewardList(final ToggleWidget toggle, final Skin skin) {
        toggle.clear();
        rewardActors.clear();
        if (toggle.isChecked()) {
            addRewardRows(toggle, skin, gift.rewards);
        } else {
            addRewardRows(toggle, skin, CollectionUtils.slice(gift.rewards, 0, 2));
        }
    }

    /**
     * The arrow is mirrored with scaleX -1 when the list is open. The row ignores touches so that
     * it does not take taps meant for the toggle beneath it.
     */
    private void addRewardsToggle(final boolean open, final Skin skin, final LayoutTable table) {
        table.clear();
        String label = open ? Strings.REWARDS_OPEN_TOGGLE : Strings.REWARDS_CLOSED_TOGGLE;
        Label rewardsLabel = new Label(label, config.toggleLabelStyle);
        rewardsLabel.setFitting(NewFontRenderer.Fitting.FIT);
        LayoutTable row = new LayoutTable() {{
            add(rewardsLabel).h(140);
            ImageWidget arrow = new ImageWidget(Fonts.loadDrawable("ui/gift/blueArrow.png"));
            add(arrow).c().n(15f);
            arrow.setScaleX(open ? -1 : 1);
        }};
        table.add(row).c().w().u().a(config.togglePad, 0f, 0f, 30f);
        row.setTouchable(Touchable.disabled);
    }
}
