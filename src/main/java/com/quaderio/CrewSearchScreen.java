/*
 * Shows crew search results with a search bar, a banner inviting the user to start a crew, and a
 * scrolling list of crew rows with join and info actions. The owning code drives the screen
 * through public fields and a CrewSearchListener: it sets crews and statusMessage, and onShow then
 * clears and refills the list from them. Searches, joins, info taps and closing are all handed to
 * the listener, and the screen carries none of them out itself. Row looks and sizes come from a
 * CrewSearchConfig, which setConfig must supply before buildContent, because nothing here creates
 * a default.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.app.AppUtils;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.crews.Crew;
import com.quaderio.crews.flag.Flag;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.ui.URLImages;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widget.SearchBar;

public class CrewSearchScreen extends BaseLayout {

    /**
     * Styles, sizes and the row builder for the search screen; buildCrewRow can be overridden to
     * change how each crew is drawn.
     */
    public static class CrewSearchConfig {
        public LabelStyle memberCountStyle = SkinAssets.LabelStyles.mediumGrayLabel;
        public LabelStyle nameStyle = SkinAssets.LabelStyles.mediumBoldGrayLabel;
        /**
         * Height given to each crew row in populateCrewList.
         */
        public int rowHeight = 86;
        /**
         * Used both under the banner panel and after every crew row.
         */
        public Task.Consumer1<LayoutTable> divider = WidgetUtils::addWhiteDivider;
        public TextButton.TextButtonStyle joinButtonStyle = Style.Buttons.createGreenButton(null, true, false);
        public Drawable background = SkinAssets.white;
        public LabelStyle emptyLabelStyle = SkinAssets.LabelStyles.mediumBoldGrayLabel;
        public SearchBar.SearchBarConfig searchConfig = new SearchBar.SearchBarConfig();
        public boolean showSearch = true;
        /** While set, the start button offers the invite reward instead of crew creation. */
        public boolean inviteEnabled;

        /**
         * height of the start button in the toggle panel.
         */
        public int toggleHeight = 76;
        /**
         * Copies the large blue style but keeps the text black in both the up and down states.
         */
        public TextButton.TextButtonStyle startButtonStyle = new TextButton.TextButtonStyle(SkinAssets.TextButtonStyles.blueLargeStyle) {
            {
                fontColor = SkinAssets.Colors.blackColor;
                downFontColor = SkinAssets.Colors.blackColor;
            }
        };

        public LayoutTable buildCrewRow(final Crew crew, final CrewSearchListener listener) {

            return new LayoutTable() {
                TextButton joinButton;
                {
                    // build the flag.
                    final Flag flag = crew.get(Flag.class);
                    add(new FlagWidget(flag, 60, 64)).a(0, 30, 0, 10);

                    add(new LayoutTable() {
                        {
                            String crewName = crew.getName();
                            if (crewName == null) {
                                crewName = "";
                                // A null name is logged as a non-fatal error and shown as an empty
                                // string, so one bad record does not stop the list from building.
                                AppUtils.logNonFatal(new IllegalStateException("Crew name is null? " + crew));
                            }
                            // The name goes through DisplayFormatter.truncate with a limit of 14,
                            // and markup is turned off so the characters in a crew's name are not
                            // read as markup.
                            Label name = new Label(DisplayFormatter.truncate(crewName, 14), nameStyle);
                            name.setMarkupEnabled(false);
                            add(name).d().t();
                        }
                    }).B(290);

                    final ImageWidget crewinfo = new ImageWidget(SkinAssets.loadDrawable("ui/crews/infoButton.png"));
                    add(crewinfo).d().t().o(15);

                    // Shown as count over cap, for example 12/30.
                    add(new Label(crew.getMemberCount() + "/" + crew.getMembersCap(), memberCountStyle)).o(10);

                    joinButton = new TextButton(Strings.joinCrew, joinButtonStyle);
                    add(joinButton).o(16).b(100, 50);
                    // The listener gets the button as well as the crew.
                    joinButton.b(new ClickHandler() {
                        @Override
                        public void onClick() {
                            if (listener != null) {
                                listener.onCrewJoin(crew, joinButton);
                            }
                        }
                    });
                    // The info icon is an image, so it is made touchable here so that its click
                    // handler receives taps.
                    crewinfo.a(Touchable.enabled);
                    crewinfo.b(new ClickHandler() {
                        @Override
                        public void onClick() {
                            if (listener != null) {
                                listener.onCrewInfo(crew);
                            }
                        }
                    });
                }

            };
        }
    }


    /**
     * listener for user interaction.
     */
    public interface CrewSearchListener {
        void onCrewInfo(Crew crew);

        void onCrewJoin(Crew crew, TextButton button);

        void onClose();

        /**
         * Called with the submitted text; the screen does not filter crews itself and waits for
         * new results in crews.
         */
        void onSearchChanged(String term);
    }

    private CrewSearchConfig config;
    public Button closeButton;
    public CrewSearchListener listener;
    /**
     * Search results; null means none have arrived yet, and populateCrewList then shows
     * statusMessage or a loading panel.
     */
    public Array<Crew> crews;
    /**
     * Shown in place of the list only while crews is null.
     */
    public String statusMessage;
    public boolean searching;
    LayoutTable mainTable;
    Button startButton;
    private ExpandableWidget toggleTable;

    @Override
    public void load(AssetBundle bundle) {
        super.load(bundle);
        SearchBar.preloadTextures(bundle);
        // Registered here because createFlagBanner and buildCrewRow later load these same paths
        // through SkinAssets.loadDrawable.
        bundle.add(Texture.class, "ui/crews/joinBannerFlag.png", new TextureLoader());
        bundle.add(Texture.class, "ui/crews/infoButton.png", new TextureLoader());
    }

    public void setConfig(CrewSearchConfig config) {
        this.config = config;
    }

    @Override
    public void buildContent(LayoutTable root, LayoutTable table) {

        // The title and gradient divider go on root, while the search bar, banner and list go on
        // table.
        WidgetUtils.addTitleLabel(root, skin, Strings.crewSearchTitle, closeButton = createDefaultCloseButton(), null);
        WidgetUtils.addGradientDividerDefault(root);

        // top row search box
        SearchBar searchBar = new SearchBar(config.searchConfig);
        searchBar.setListener(new SearchBar.SearchListener() {
            @Override
            public void onClear() {
                // Clearing the search closes the screen through the listener, and only when a
                // listener is set.
                if (listener != null) {
                    listener.onClose();
                    Gdx.input.close();
                }
            }

            @Override
            public void onSubmit(String text) {
                if (listener != null) {
                    // Submitting only passes the text on; results reach the screen when the owner
                    // sets crews and shows the screen again.
                    listener.onSearchChanged(text);
                }
            }
        });
        table.add(searchBar).d().g().l(5).e(70).v();

        // The header is an empty table; the body holds the info banner above the start button.
        toggleTable = new ExpandableWidget(new LayoutTable(), new LayoutTable() {
            {

                add(createInfoBanner()).d().f();
                aG();

                // button for creating a crew
                startButton = new TextButton(Strings.crewSearchTitle, config.startButtonStyle);
                // The start button's height comes from config.toggleHeight, 76 by default.
                add(startButton).d().f().a(20, 130, 20, 130).b(320, config.toggleHeight);
            }
        }, true, null, true) {
            // the toggle has no click callback of its own
            @Override
            public ClickCallback createToggleListener() {
                return null;
            }

        };
        // The widget itself takes no touches, but its children, such as the start button, still
        // do.
        toggleTable.a(Touchable.childrenOnly);

        table.add(toggleTable).d().f().v();

        // divider
        config.divider.accept(table);

        // search container
        table.add(mainTable = new LayoutTable()).c().f();

        // First fill, from whatever crews and statusMessage hold at build time.
        populateCrewList(mainTable);
    }

    @Override
    public void onShow() {
        // Clearing first lets onShow rebuild the list from fresh values of crews and statusMessage
        // without stacking old content.
        mainTable.a();
        populateCrewList(mainTable);
    }

    private Actor createInfoBanner() {
        // A stack with the cover image underneath and the grid of flag banners drawn over it.
        return new Stack() {
            {
                // top portion of stack
                add(new LayoutTable() {
                    {
                        // The cover image comes from the URLImages config under the key
                        // crew_create and is stretched to fill the banner, ignoring its aspect
                        // ratio.
                        CoverImage image = AppUtils.getConfig(URLImages.class).getImage("crew_create");
                        image.a(Scaling.stretch);
                        add(image).c().f();
                    }
                });

                // bottom portion.
                add(new LayoutTable() {
                    {
                        add(new LayoutTable() {
                            {
                                am().w(10).y().g().d().t().w();
                                ae().c().b(Integer.valueOf(2));
                                aG();
                                // Four banners in a two-by-two grid: top-left and top-right, then
                                // bottom-left and bottom-right.
                                add(createFlagBanner(Strings.crewBannerTopLeft));
                                add(createFlagBanner(Strings.crewBannerTopRight));
                                aG();
                                add(createFlagBanner(Strings.crewBannerBottomLeft));
                                add(createFlagBanner(Strings.crewBannerBottomRight));
                            }
                        }).c().f().l(10);

                    }
                });
            }
        };
    }

    private Actor createFlagBanner(final String message) {
        return new LayoutTable() {
            {
                ImageWidget w = new ImageWidget(SkinAssets.loadDrawable("ui/crews/joinBannerFlag.png"));
                // Scaling.none draws the flag icon at its own size rather than fitting it to the
                // cell.
                w.a(Scaling.none);
                add(w).t().w().b(20, 20);
                Label label = new Label(message, SkinAssets.LabelStyles.smallWhiteLabel);
                // The message wraps greedily and is left-aligned next to the flag.
                label.setFitting(NewFontRenderer.Fitting.WRAP_GREEDY);
                label.setAlign(TextAlign.LEFT);
                add(label).B(290).y().t();
            }
        };
    }

    private LayoutTable createCrewRow(Crew crew) {
        // Row building goes through the config, so a subclassed config changes every row.
        return config.buildCrewRow(crew, listener);
    }

    private void populateCrewList(final LayoutTable table) {
        // Three cases in order: no results with a status message shows the message, no results
        // without one shows a loading panel, and an empty result shows the no-crews text.
        if (crews == null) {
            if (statusMessage != null) {
                table.add(new Label(statusMessage, config.emptyLabelStyle)).c().b();
            }
            else {
                table.add(new LoadingBarPanel(true, config.background)).c().f();
            }
            return;
        }

        if (crews.size == 0) {
            table.add(new Label(Strings.noCrewsFound, config.emptyLabelStyle)).c().b();
            return;
        }


        final LayoutTable rows = new LayoutTable() {
            {
                for (final Crew crew : crews) {
                    add(createCrewRow(crew)).d().f().e(config.rowHeight).v();
                    // A divider follows each row, including the last: three crews give three
                    // dividers.
                    config.divider.accept(this);
                }
                ae().c();
            }
        };

        // Only a non-empty result gets a scroll container; the other cases place a single widget
        // directly in the table.
        ScrollContainer scroller = new ScrollContainer(rows);
        scroller.a(skin.d("scrollShadow"));
        table.add(scroller).c().f();
    }
}
