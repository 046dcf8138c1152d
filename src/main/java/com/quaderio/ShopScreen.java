/*
 * Builds and drives the shop event screen. The constructor reads the ShopLayout config and fills a
 * missing inventory from the event's user, and load registers the textures. buildContent adds the
 * title and close button, then onShow rebuilds the body: an info panel with the trader portrait
 * and message, a heading, and a scrolling list with one row per offer. Each row is a
 * limited-reward button or an OfferCell and is kept in cells, so resetCellStyles and
 * setActiveAnchor can restyle it. Selections reach the ShopListener given to setListener.
 */
package com.quaderio;

import com.quaderio.FuseAnimation.FuseAnimationParams;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.interactions.events.ShopEvent;
import com.quaderio.inventory.Item;
import com.quaderio.inventory.items.Category;
import com.quaderio.reward.LimitedReward;
import com.quaderio.ui.rewards.RewardBuilder;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widgets.CountdownLabel;
import com.quaderio.user.User;
import com.quaderio.util.Direction;
import com.quaderio.util.TimeUtils;

/**
 * Screen for shops.
 *
 * @see ShopEvent
 */
public class ShopScreen extends EventScreen<ShopEvent> {
    /**
     * Assigned in buildContent from createDefaultCloseButton; null before that.
     */
    public Button closeButton;
    /**
     * Read at tap time by OfferClickListener and the limited-reward buttons; offer-cell taps are
     * ignored while it is null.
     */
    ShopListener listener;
    /**
     * scroll and shopTable are assigned in onShow, so scrollToActor must run after the list is
     * built.
     */
    private ScrollContainer scroll;
    private LayoutTable shopTable;
    /**
     * Holds every row created by buildOfferList, in offer order.
     */
    private final Array<LayoutTable> cells = new Array<>();
    /**
     * Fetched from the app configs and cast to ShopLayout; the cast throws ClassCastException if
     * another type is stored under that key.
     */
    final ShopLayout config;

    public ShopScreen(ShopEvent shopEvent) {
        super(shopEvent);
        config = (ShopLayout) App.getConfigs().getValue("config.layout.shop");
        // Only a missing inventory is filled. It stays null for an unknown user and is set to null
        // when the user has no inventory.
        if (shopEvent.inventory == null) {
            User user = App.getModules().getUser(shopEvent.eventId);
            if (user != null) {
                shopEvent.inventory = user.getInventory() != null ? InventoryFactory.applyServerInventoryFromMaster(user.getInventory(), "avatar", true) : null;
            }
        }
    }

    @Override
    public void load(AssetBundle assetBundle) {
        super.load(assetBundle);
        // buildInfoPanel reads the mask and circle from these paths, and OfferCell reads the arrow
        // for monster offers.
        assetBundle.add(Texture.class, "ui/misc/dialogCircle.png", new TextureLoader());
        assetBundle.add(Texture.class, "ui/misc/dialogMask.png", new TextureLoader());
        assetBundle.add(Texture.class, "ui/common/shadowUp.png", new TextureLoader());
        assetBundle.add(Texture.class, "ui/engage/forwardArrow.png", new TextureLoader());

        // The layout adds its own textures after the fixed ones.
        config.loadAssets(assetBundle);
    }

    public void resetCellStyles() {
        if (cells != null) {
            // Resets every tracked row, limited-reward buttons included, to normalBackground.
            for (LayoutTable cell : cells) {
                cell.background(config.normalBackground);
            }
        }
    }

    /**
     * Shows the offer cell that holds the anchor with the pressed background, until
     * resetCellStyles sets it back.
     */
    public void setActiveAnchor(Actor anchor) {
        // Only adds the pressed look: other rows keep their background, and an anchor outside
        // every row changes nothing.
        for (LayoutTable cell : cells) {
            if (anchor.isDescendantOf(cell)) {
                cell.background(config.pressedBackground);
            }
        }
    }

    /** The shop event this screen shows. */
    public ShopEvent getEvent() {
        return eventInfo;
    }

    public void scrollToActor(Actor actor) {
        // The actor's local origin goes through stage coordinates into shopTable's space. For
        // example, a table 1200 high with the actor at y 500 scrolls to 1200 - 500 - 90 = 610.
        Vector2 coord = shopTable.stageToLocalCoordinates(actor.localToStageCoordinates(new Vector2(0, 0)));
        // Brings the 180 high band from y - 90 up to y + 90 into view, its top at the top of the
        // scroller; the scroll amount is counted from the top of the table.
        scroll.setScrollY(shopTable.getHeight() - coord.y - 90);
    }

    public void setListener(ShopListener listener) {
        this.listener = listener;
    }

    @Override
    public void buildContent(LayoutTable parent, LayoutTable mainContent) {
        WidgetUtils.addTitleLabel(parent, skin, eventInfo.title, closeButton = createDefaultCloseButton(), null);
        Task.Functions.accept(config.offerStyle, parent);
        // The body is built in onShow, so showing the screen again rebuilds it.
        onShow();
    }

    @Override
    public void onShow() {
        super.onShow();
        // Clearing first keeps another onShow from adding a second panel, heading and list.
        content.clear();

        // Info panel
        content.add(buildInfoPanel()).height(191).expandX().fill();
        content.row();

        // Divider
        Task.Functions.accept(config.headerStyle, content);
        // The heading row is 76 high: a left title and a centered subtitle in a fixed column 205
        // wide, styled first by pressedLayout.
        content.add(new LayoutTable() {
            {
                config.pressedLayout.accept(this);
                add(new Label(Strings.aim, config.titleStyle)).left().expand().padLeft(30);
                Label subtitle = new Label(Strings.bnt, config.subtitleStyle);
                subtitle.setAlign(TextAlign.CENTER);
                add(subtitle).width(205);
            }
        }).expandX().height(76).fill();
        content.row();

        // Offer list
        Task.Functions.accept(config.headerStyle, content);
        content.row();
        // shopTable is kept apart from scroll because scrollToActor measures positions in its
        // coordinates.
        scroll = new ScrollContainer(shopTable = buildOfferList());
        scroll.setShadow(SkinAssets.skin.d("scrollShadow"));
        content.add(scroll).expand().fill();
    }

    private LayoutTable buildInfoPanel() {
        return new LayoutTable() {
            {
                Texture mask = App.getAssetManager().get(Texture.class, "ui/misc/dialogMask.png");
                stack(new ImageWidget(SkinAssets.loadDrawable("ui/misc/dialogCircle.png"), Scaling.none), new LayoutTable() {
                    {
                        // The portrait is chosen in order: the body item's dialog image, a
                        // rendered avatar, a remote trader image, then the configured trader icon.
                        if (eventInfo.inventory != null && config.useInventoryBody) {
                            Item item = Category.find(eventInfo.inventory, "body");
                            // Without a body item, path is null. The && below then skips the file
                            // check, so exists is only asked of a real path.
                            String path = item == null ? null : Assets.UiPaths.MiscPaths.DialogPaths.dialogPath(item.id + ".png");
                            if (item != null && Gdx.files.internal(path).exists()) {
                                Image img = new Image(path, Scaling.none);
                                add(img);
                            } else {
                                // The mask's f() and d() are rounded to ints for the avatar
                                // options; for example, 120.6 becomes 121.
                                int width = Math.round(mask.f());
                                int height = Math.round(mask.d());

                                add(new AvatarActor(eventInfo.inventory, mask, new AvatarImage.Options(width, height))).pad(6, 20, 0, 0);
                            }
                        } else if (eventInfo.traderUrl != null) {
                            add(new RemoteImage(eventInfo.traderUrl)).padTop(4);
                        } else {
                            add(new ImageWidget(SkinAssets.loadDrawable(config.traderIconPath), Scaling.none)).pad(4, 0, 0, 0);
                        }
                    }
                }).width(193).padAll(0);

                final Label label = new Label(eventInfo.message, config.messageStyle);
                label.setWrap(true);

                add(new LayoutTable() {
                    {
                        add(label).expand().fill().padRight(30).padLeft(8).row();

                        // The expiry row appears only when expiry is set, and intValue converts it
                        // to int for the countdown.
                        if (eventInfo.expiry != null) {
                            add(new LayoutTable() {
                                {
                                    add(new Label(Strings.bmK, config.messageStyle)).padRight(10);
                                    add(new ImageWidget(SkinAssets.tint(SkinAssets.loadDrawable(config.clockIconPath), SkinAssets.Colors.redBrightColor), Scaling.fit)).size(20).padRight(10).padBottom(2);
                                    add(new CountdownLabel(new TimeUtils.Countdown(eventInfo.expiry.intValue()), new LabelStyle(config.countdownStyle), (countdown, timeLeft) -> countdown.setText(Strings.aJg)));
                                }
                            }).padAll(8).expandX().left();
                        }
                    }
                }).expand().fill();
            }
        };
    }

    private Button createLimitedRewardButton(final LimitedReward limitedReward) {
        // Mirrors an offer row for a limited reward: a wrapped description on the left, and a
        // 187-wide reward column on the right with an empty spacer where an offer has its photo.
        Button limitedRewardButton = new Button() {
            {
                add(new LayoutTable() {
                    {
                        defaults().space(30).expand().fill().padTop(15).padBottom(15);
                        add(new Label(limitedReward.getDescription(), Style.BODY_34, NewFontRenderer.Fitting.WRAP));
                    }
                }).expand().left().fill().padLeft(30).padRight(30);
                Task.Functions.accept(config.buttonStyle, this);
                final Actor spacer = new LayoutTable();
                add(new LayoutTable() {
                    {
                        row();
                        RewardBuilder reward = new RewardBuilder(limitedReward.getReward());
                        Task.Functions.accept(config.rewardBuilderStyle, reward);
                        // Uses padding 120 and a top pad of -2, unlike OfferRewardCell's 80 and
                        // 18.
                        stack(reward.setFitting(NewFontRenderer.Fitting.FIT).disableClickable().setPadding(120).setLabelStyle(Style.BODY_34).setPaddingEach(-2, 0, 10, 0).setContentTypeWithDirection(RewardBuilder.Type.BOTH, Direction.DOWN).build(), spacer).space(10).expand();
                        row();
                        Task.Functions.accept(config.cellLayout, this);
                    }
                }).width(187).expandY().fill().pad(15, 8, 15, 8);
                // listener is read when the lambda runs, so setListener may come after the list is
                // built.
                a((Actor.a) () -> listener.onRewardSelected(limitedReward));
            }

            @Override
            protected void a(ButtonState buttonState) {
                // DOWN uses the same 0.15 and 1 values that OfferClickListener sets on touch.
                s().a = buttonState == ButtonState.DOWN ? 0.15f : 1;
            }
        };
        // Tracked like offer cells, so resetCellStyles also gives this button normalBackground.
        cells.add(limitedRewardButton);
        return limitedRewardButton;
    }

    private LayoutTable createOfferCell(ShopEvent.ShopOffer offer) {
        // The registry is looked up once per offer row, and that row's monster tiles use it for
        // names.
        final BattlerRegistry registry = App.getManager(BattlerRegistry.class);
        final LayoutTable cell = new OfferCell(this, offer, registry);
        cells.add(cell);
        return cell;
    }

    private LayoutTable buildOfferList() {
        return new LayoutTable() {
            {
                for (final ShopEvent.ShopOffer offer : eventInfo.offers) {
                    // Every row is 160 high. An offer with a limitedReward gets a button instead
                    // of an OfferCell, so its items are not shown.
                    add(offer.limitedReward != null ? createLimitedRewardButton(offer.limitedReward) : createOfferCell(offer)).height(160).expandX().fill();
                    row();
                }
                // The final expanding empty cell takes any height left below the rows.
                addEmpty().expand();
            }
        };
    }

    /**
     * OfferClickListener calls onOfferSelected with the tapped row and its fuse params;
     * limited-reward buttons call onRewardSelected.
     */
    public interface ShopListener {
        void onOfferSelected(ShopEvent.ShopOffer offer, Actor widget, FuseAnimationParams params);

        void onRewardSelected(LimitedReward reward);
    }

    /**
     * Settings read as each widget is built; the protected fields hold defaults that a subclass
     * can replace.
     */
    public static class ShopLayout {
        /**
         * Null unless a subclass sets it; buildContent applies it to the title's parent.
         */
        protected Task.Consumer1<LayoutTable> offerStyle;
        protected Task.Consumer1<LayoutTable> headerStyle = WidgetUtils::addDivider;
        /**
         * Adds a divider cell 3 high with a -620 left pad and a -30 bottom pad.
         */
        protected Task.Consumer1<LayoutTable> cellLayout = cell -> WidgetUtils.addDivider(cell).padLeft(-620).padBottom(-30).height(3).expandX().fill();
        protected Task.Consumer1<LayoutTable> buttonStyle = cell -> WidgetUtils.addDivider(cell).padAll(10).expandY().fill();
        /**
         * Null by default; applied to each RewardBuilder before its settings and build.
         */
        protected Task.Consumer1<RewardBuilder> rewardBuilderStyle = null;
        protected String clockIconPath = "ui/engage/specialBoss/clockIcon.png";
        protected boolean useInventoryBody = true;
        protected LabelStyle titleStyle = SkinAssets.LabelStyles.mediumBoldGrayLabel;
        protected LabelStyle messageStyle = SkinAssets.LabelStyles.smallBoldGrayLabel;
        protected LabelStyle detailStyle = SkinAssets.LabelStyles.smallGrayLabel;
        protected LabelStyle subtitleStyle = SkinAssets.LabelStyles.mediumBoldBlueLabel;
        /**
         * pressedLayout tints the heading the same gray with its own drawable.
         */
        protected Drawable pressedBackground = SkinAssets.tint(SkinAssets.white, SkinAssets.Colors.gray241Color);
        protected Task.Consumer1<LayoutTable> pressedLayout = (table) -> table.background(SkinAssets.tint(SkinAssets.white, SkinAssets.Colors.gray241Color));
        protected LabelStyle countdownStyle = SkinAssets.LabelStyles.smallBoldOrangeLabel;
        protected String traderIconPath = "ui/quests/penny.png";
        protected Drawable normalBackground = SkinAssets.tint(SkinAssets.white, SkinAssets.Colors.whiteColor);

        /**
         * Registers the default trader icon by its literal path, not through traderIconPath.
         */
        public void loadAssets(AssetBundle assetBundle) {
            assetBundle.add(Texture.class, "ui/quests/penny.png", new TextureLoader());
        }

    }
}
