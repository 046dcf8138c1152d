/*
 * Builds the single-page result popup shown when an event ends: a remote banner image, an optional
 * title row, and a scrolling list. The list holds the player's place and rewards, followed by the
 * crew's place and rewards when the player has a crew with troop rewards. Layout values and extra
 * widgets come from a LayoutConfig fetched through the app router. Its public hooks let a subclass
 * add a close button, decorate the title area or queue more assets. fillContent drives the build,
 * and the close button is settled only after buildHeader has run.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.ui.popups.event.EventEndedData;
import com.quaderio.ui.popups.event.EventEndedScreen;
import com.quaderio.ui.rewards.RewardBuilder;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.user.User;
import com.quaderio.util.Direction;
import com.quaderio.vw.api.Reward;

public class EventEndedPopup extends EventPopup {
    /**
     * The user supplies the login and the avatar inventory, and crew, which may be null, supplies
     * the crew name and flag.
     */
    final EventEndedScreen.EventEndedParticipant config;
    final EventEndedData data;
    public Button close;
    final LayoutConfig layoutConfig;

    /**
     * Defaults are zero padding, spacing on, and title and place shown; each public method is a
     * hook that a subclass instance returned by the router can override.
     */
    public static class LayoutConfig {
        public boolean spaced = true;
        public int imageMargin = 0;
        public int sectionGap = 0;
        public int avatarPad = 0;
        public int rewardIndent = 0;
        public float rewardGap = 0;
        public float headerPad = 0;
        public int rowPad = 0;
        public boolean showTitle = true;
        public boolean showPlace = true;
        protected float titleSpacing = 40;

        public void addTitle(LayoutTable parent, String title) {

            // A null title adds nothing, so neither the title label nor the message-icon row
            // appears.
            if (title != null) {
                parent.e(new Label(title, SkinAssets.LabelStyles.largeBoldWhiteLabel.copy().withFontColor(SkinAssets.Colors.blueColor))).d().a(30, 0, 10, 0).v();

                parent.e(new LayoutTable() {{
                    // This texture is queued in EventEndedPopup.load, which has to run before this
                    // drawable is loaded.
                    ImageWidget image = new ImageWidget(SkinAssets.loadDrawable("ui/toast/message.png"), Scaling.fit);
                    image.a(SkinAssets.Colors.whiteColor);
                    e(image).v(30).o(20);
                    e(new Label(Strings.bnJ, SkinAssets.LabelStyles.smallBoldWhiteLabel)).d().t();
                }}).m(20).v();
            }

        }

        public void addCloseButton(LayoutTable parent, Button close) {
            parent.e(close).c().w().t().b(110, 130);
        }

        public void addPlaceLabel(LayoutTable iconContent, String name, int place, String tier, String tierUrl) {
            // Only place and tier are read; name and tierUrl go unused here. Through
            // buildPlacePanel, tier receives data.individualTier or data.crewTier and name
            // receives the login or crew name, so place 3 with tier "Gold" shows "3. Gold".
            Label label = new Label(String.format("%d. %s", place, tier), SkinAssets.LabelStyles.mediumBoldWhiteLabel);
            // Wrapping is turned off before the label is added to the row, keeping it on one
            // line.
            label.setWrap(false);
            iconContent.e(label).d().t().m(20);
        }

        public Actor createAvatar(User user) {
            return new AvatarImage(user.getInventory(), new AvatarImage.Options(124, 140));
        }

        public Actor createHeader(String title, int width) {
            return new LayoutTable() {
                {
                    e(new Label(title, SkinAssets.LabelStyles.smallBoldWhiteLabel)).o(20);
                    e(new LayoutTable() {
                        {
                            // Copies are made so that setting alpha to 0.3 leaves the shared skin
                            // colours unchanged.
                            Color blackLine = new Color(SkinAssets.Colors.blackColor);
                            Color grayLine = new Color(SkinAssets.Colors.gray170Color);
                            blackLine.a = 0.3f;
                            grayLine.a = 0.3f;
                            WidgetUtils.addColorLine(this, blackLine);
                            WidgetUtils.addColorLine(this, grayLine);
                        }
                    }).c().g();
                }
            };
        }

        /**
         * Returns null by default; buildHeader stores the result in close, and fillContent then
         * falls back to createBackButton.
         */
        public Button createCloseButton(LayoutTable header) {
            return null;
        }

        /**
         * A no-op by default; EventEndedPopup.load calls it after its own textures are queued, so
         * a subclass can add more.
         */
        public void loadAssets(AssetBundle assets) {
        }

        /**
         * A no-op by default; fillContent passes titleRight to it after the close button is
         * placed.
         */
        public void decorate(LayoutTable dialog) {
        }
    }

    public EventEndedPopup(EventEndedData data, EventEndedScreen.EventEndedParticipant config) {
        super();
        this.data = data;
        this.config = config;
        // Must resolve to a LayoutConfig; Preconditions.c is applied to the looked-up value before it is
        // stored.
        layoutConfig = Preconditions.c(App.getRouter().call("screens.event.ended.config"));
    }

    @Override
    public void load(AssetBundle assets) {
        super.load(assets);
        // Queues the message icon used by addTitle; super.load has already queued EventPopup's
        // ribbon texture.
        assets.add(Texture.class, "ui/toast/message.png", new TextureLoader());
        layoutConfig.loadAssets(assets);
    }

    @Override
    protected int getPageCount() {
        // A single page holds the whole result, and the long list scrolls inside it rather than
        // spreading across pages.
        return 1;
    }

    @Override
    protected void fillButtons(int page, LayoutTable buttons) {
    }

    @Override
    protected void fillContent(int page, LayoutTable content) {
        // buildHeader has to run before the null check below, because it overwrites close with
        // layoutConfig.createCloseButton. With the default hook that value is null, so
        // createBackButton supplies the button.
        content.e(buildHeader()).c().f();
        if (close == null) {
            close = createBackButton();
        }
        layoutConfig.addCloseButton(titleLeft, close);
        layoutConfig.decorate(titleRight);
    }

    private void layoutStacked(LayoutTable t) {
        // The crew section is skipped unless the participant has a crew and the data carries troop
        // rewards; if either is null, only the individual section remains.
        if (config.crew != null && data.troopRewards != null) {
            t.aG();
            t.e(layoutConfig.createHeader(Strings.ajL, 20)).a(layoutConfig.spaced, layoutConfig.spaced).a(layoutConfig.spaced).u();
            t.aG();
            // The argument order mirrors the individual panel: the crew name sits in
            // buildPlacePanel's tier slot and data.crewTier in its name slot, so the label shows
            // troopPlace with the crew tier.
            t.e(buildPlacePanel(data.troopPlace, config.crew.getName(), new FlagWidget(config.crew.getFlag(), 100, 100),
                    data.troopRewards, data.crewTier, data.crewUrl)).d().f().n(layoutConfig.sectionGap).v();
        }
    }

    private Actor buildHeader() {
        return new LayoutTable() {
            {
                e(new RemoteImage(data.imageUrl)).m(20).b(640, 250).v();
                e(new LayoutTable() {
                    {
                        layoutConfig.addTitle(this, data.title);
                        // The scroll container holds the individual section and then
                        // layoutStacked's crew section, so long reward lists scroll inside the
                        // fixed-width column.
                        e(new ScrollContainer(new LayoutTable() {
                            {
                                e(layoutConfig.createHeader(Strings.cAs, 20))
                                        .a(layoutConfig.spaced, layoutConfig.spaced).a(layoutConfig.spaced).u();
                                aG();
                                e(buildPlacePanel(data.individualPlace, config.user.getLogin(), layoutConfig.createAvatar(config.user),
                                        data.individualRewards, data.individualTier, data.tierUrl)).d().f().n(layoutConfig.sectionGap);
                                layoutStacked(this);
                            }
                        })).c().f().a(layoutConfig.headerPad, layoutConfig.titleSpacing, layoutConfig.rowPad, layoutConfig.titleSpacing);
                    }
                }).d().f().B(640).v();

                ae().c().f().v();
                // This runs last in header construction and replaces any earlier value of close; a
                // null result is what lets fillContent create the back button.
                close = layoutConfig.createCloseButton(this);
            }
        };
    }

    /**
     * Callers pass a login or crew name as tier and a tier string as name. Both go unchanged to
     * addPlaceLabel, where they land in its name and tier parameters respectively.
     */
    private LayoutTable buildPlacePanel(int place, String tier, Actor icon, Array<Reward> rewards, final String name, final String url) {
        return new LayoutTable() {
            {
                // Add the icon
                e(new LayoutTable() {
                    {
                        e(icon).m(layoutConfig.imageMargin).c();
                    }
                }).b(124, 140).l(5).o(layoutConfig.avatarPad);

                // Add the label
                e(new LayoutTable() {
                    {
                        layoutConfig.addPlaceLabel(this, tier, place, name, url);

                        // Add the rewards.
                        if (rewards != null) {
                            // Reached only for a non-null rewards array; with null the panel keeps
                            // just the icon and the place label.
                            aG();
                            e(new LayoutTable() {
                                {
                                    e(new LayoutTable() {
                                        {
                                            // Only the first reward is preceded by the Strings.bPf
                                            // heading label, and later rewards take the ae()
                                            // branch instead. Three rewards therefore give one
                                            // heading and two ae() calls.
                                            boolean first = true;
                                            for (Reward r : rewards) {
                                                if (first) {
                                                    first = false;
                                                    e(new Label(Strings.bPf, SkinAssets.LabelStyles.mediumWhiteLabel))
                                                            .a(0, layoutConfig.rewardGap, 6, 20);
                                                } else {
                                                    ae();
                                                }
                                                // Each reward uses content type BOTH laid out to the
                                                // RIGHT, with fitted rather than wrapped text and
                                                // padding 50.
                                                e(new RewardBuilder(r)
                                                        .setPadding(50)
                                                        .setLabelStyle(SkinAssets.LabelStyles.mediumWhiteLabel)
                                                        .setFitting(NewFontRenderer.Fitting.FIT)
                                                        .setContentTypeWithDirection(RewardBuilder.Type.BOTH,
                                                                Direction.RIGHT)
                                                        .build()).d().t().a(0, 0, 5, 10);
                                                aG();
                                            }
                                        }
                                    }).r(layoutConfig.rewardIndent);
                                }
                            }).d().t();
                        }

                    }
                }).d().f();
            }
        };
    }

}
