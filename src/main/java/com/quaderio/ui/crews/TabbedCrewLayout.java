/*
 * Builds a crew screen whose header shows the crew's flag, name and a close button, with one tab
 * per entry in the inherited entries list. Each tab gets four visual states made by the TabConfig
 * factories, and TabConfig also holds the styling, toggles and builders the layout reads. The
 * starting tab comes from defaultTabType when an entry of that type exists, and tab content is
 * always built for the home tab when there is one. Selecting a tab or calling refresh re-reads the
 * crew to update the header. The header must be built before any refresh, since the update code
 * reads the label and flag widget that createHeader creates.
 */
package com.quaderio.ui.crews;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.quaderio.App;
import com.quaderio.AssetPaths;
import com.quaderio.ConfirmationDialogs;
import com.quaderio.CrewHelpController;
import com.quaderio.CrewMissionsScreen;
import com.quaderio.Divider;
import com.quaderio.FlagWidget;
import com.quaderio.IconRow;
import com.quaderio.InboxEntry;
import com.quaderio.InboxTabScreenBase;
import com.quaderio.DisplayFormatter;
import com.quaderio.ScreenPresenter;
import com.quaderio.SkinAssets;
import com.quaderio.TabbedPane;
import com.quaderio.Task;
import com.quaderio.TextureLoader;
import com.quaderio.LayoutTable;
import com.quaderio.assets.AssetBundle;
import com.quaderio.assets.skin.Skin;
import com.quaderio.crews.Crew;
import com.quaderio.crews.CrewHelpData;
import com.quaderio.crews.CrewLevel;
import com.quaderio.crews.CrewPosition;
import com.quaderio.crews.flag.Flag;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widget.CrewPositionWidgets;
import com.quaderio.ui.widgets.ProgressBar;

@Deprecated
public class TabbedCrewLayout extends InboxTabScreenBase<TabbedCrewLayout.TabEntry> {

    /**
     * defaultTabType starts null, so getDefaultTabIndex defers to the base class until
     * setDefaultTabType names a tab type.
     */
    public TabbedCrewLayout(final Crew crew, final TabConfig tabbedCrewConfig) {
        super();
        this.tabbedCrewConfig = tabbedCrewConfig;
        this.crew = crew;
        this.defaultTabType = null;
    }

    /**
     * An inbox entry tagged with the CrewTabType it stands for, which is how tabs are matched
     * against defaultTabType and the home tab.
     */
    public static class TabEntry extends InboxEntry {
        public final CrewTabType tabType;

        public TabEntry(final String key, final CrewTabType tabType, final ScreenPresenter<?> tab) {
            super(key, tab);
            this.tabType = tabType;
        }

        public boolean isHomeTab() {
            return tabType == CrewTabType.HOME;
        }

    }

    /**
     * Read by header building, tab page building, asset loading and header refresh, so it must be
     * set before any of these run.
     */
    TabConfig tabbedCrewConfig;
    Crew crew;

    /**
     * Stays null when the header was built without a flag, and updateFlag then does nothing.
     */
    private FlagWidget crewFlag;
    private Label crewTitleLabel;
    /** Built with the header; TabbedCrewScreen closes the screen on its click */
    public ImageButton closeButton;

    /**
     * Configuration of the crew layout.
     */
    @Deprecated
    public static class TabConfig {
        /* Toggles */
        public boolean showSettings = true;
        public boolean helpEnabled = true;
        public boolean missionEnabled = true;
        public boolean rangerEnabled = true;
        public boolean shopEnabled = true;

        public Task.Consumer2<LayoutTable, LayoutTable> tabClickHandler;
        /**
         * Places the button in the panel with 16 units of left padding.
         */
        public Task.Consumer3<LayoutTable, Button, Task> buttonDecorator = (panel, button, onClick) -> panel.add(button).padLeft(16);
        public Task.Consumer1<LayoutTable> headerDecorator = WidgetUtils::decoratePanel;
        public Task.Consumer2<LayoutTable, Actor> tabDecorator;
        public Task skinConfig;
        public Drawable backgroundDrawable = SkinAssets.textFieldBg;
        public boolean showIcon = true;
        /**
         * Adds the text as a blue bold label that expands across the panel, aligned top-left, with
         * 35 units of side padding and 15 below, and then ends the row.
         */
        public Task.Consumer3<String, LayoutTable, Button> buttonFactory = (buttonText, panel, onClick) -> panel.add(new Label(buttonText, SkinAssets.labelStyles.mediumBoldBlueLabel)).expandX().top().left().pad(0, 35, 0, 35).padBottom(15).row();
        public LabelStyle headerStyle = SkinAssets.labelStyles.mediumGrayLabel;
        public LabelStyle textStyle = SkinAssets.labelStyles.mediumBoldRedBrightLabel;
        public LabelStyle labelStyle = SkinAssets.labelStyles.mediumBoldBlueLabel;
        public Task.Consumer3<String, LayoutTable, LayoutTable> messageBuilder = (string, panel, wid) -> WidgetUtils.addTitleLabel(panel, SkinAssets.skin, Strings.crewMessageTitle, null, wid);
        /**
         * Copies the huge orange text button style through an anonymous subclass, then replaces
         * only the disabled background and the disabled font colour.
         */
        public TextButton.TextButtonStyle settingsButtonStyle = new TextButton.TextButtonStyle(SkinAssets.textButtonStyles.hugeOrangeStyle) {{
            disabled = SkinAssets.buttonDisabled;
            disabledFontColor = SkinAssets.colors.gray216Color;
        }};
        public Task.Consumer1<LayoutTable> panelDecorator = WidgetUtils::decoratePanel;
        public boolean showFooter = true;
        public boolean showBadge;
        public Task.Producer<Actor> emptyStateFactory = () -> {
            return new Label(Strings.crewEmptyText, new LabelStyle(SkinAssets.fonts.smallBoldFont, 26, SkinAssets.colors.blueColor));
        };
        public int tabWidth = 112;
        public int tabHeight = 148;
        public TextButton.TextButtonStyle tabButtonStyle = SkinAssets.textButtonStyles.mediumBoldGrayStyle;
        public LabelStyle memberNameStyle = SkinAssets.labelStyles.mediumBoldBlueLabel;
        public LabelStyle memberRoleStyle = SkinAssets.labelStyles.mediumBoldBlueLabel;
        public boolean showLevel = true;
        public LabelStyle detailStyle = SkinAssets.labelStyles.mediumBoldBlueLabel;
        /**
         * Joins the prefix and the number with a space, so 3 becomes the crew title prefix, a
         * space, then "3".
         */
        public Task.Function1<String, Integer> titleFormatter = integer -> Strings.crewTitlePrefix + " " + integer;
        public boolean showHeader;
        public ProgressBar.ProgressBarStyle progressStyle = SkinAssets.progressBarStyles.smallBlueDarkGrayStyle;
        public String defaultTitle = Strings.crewTitlePrefix;
        public LabelStyle subtitleStyle = SkinAssets.labelStyles.smallMediumGrayLabel;
        /**
         * Copies the medium bold orange label style and swaps in the medium italic font.
         */
        public LabelStyle flagLabelStyle = new LabelStyle(SkinAssets.labelStyles.mediumBoldOrangeLabel) {{
            font = SkinAssets.fonts.mediumItalicFont;
        }};
        public float padding = 20;
        public Color backgroundColor = SkinAssets.colors.gray230Color;
        public Color activeColor = Color.WHITE;
        public LabelStyle entryLabelStyle = SkinAssets.labelStyles.smallBoldBlueLabel;
        public Color iconColor = SkinAssets.colors.blueColor;
        /**
         * Writes the level's current XP and the XP needed for the level, each passed through
         * DisplayFormatter, with a slash between them.
         */
        public Task.Consumer2<Label, CrewLevel> xpFormatter = (label, level) -> label.setText(DisplayFormatter.formatNumber(level.currentXp, 100_000) + "/" + DisplayFormatter.formatNumber(level.levelXp, 100_000));
        /**
         * Adds a two-unit divider tinted light gray across the full table width, then ends the
         * row.
         */
        public Task.Consumer1<LayoutTable> footerBuilder = table -> table.add(new Divider(2, SkinAssets.tint(SkinAssets.white, SkinAssets.colors.gray241Color))).expandX().fillX().row();
        public boolean showProgress = true;

        public ScreenPresenter<?> createHelpTab(CrewHelpData helpData, LayoutScreen<?> screen) {
            return new CrewHelpController(App.getInstance(), helpData, screen);
        }

        public ScreenPresenter<?> createMissionTab(LayoutScreen<?> screen) {
            return new CrewMissionsScreen(screen);
        }
        public boolean showFlag = true;
        public Task.Consumer1<LayoutTable> extraBuilder = null;
        public Actor footerActor;
        public boolean showBorder;
        public LabelStyle titleStyle = SkinAssets.labelStyles.largeBoldGrayLabel;
        public LabelStyle activeTabStyle = SkinAssets.labelStyles.smallBoldBlueLabel;
        public LabelStyle inactiveTabStyle = SkinAssets.labelStyles.smallBoldDarkGrayLabel;
        public Task.Consumer1<LayoutTable> tabBuilder = WidgetUtils::decorateTab;
        public Task.Producer<Actor> headerFactory = null;

        /**
         * Generic override to setup custom assets.
         *
         * @param assets AssetBundle to add files to.
         */
        public void loadAssets(final AssetBundle assets) {
        }

        /**
         * Setup any assets needed for the CrewPosition portion of the layout.
         */
        public void loadPositionAssets(final AssetBundle assets) {
            CrewPositionWidgets.loadAssets(assets);
        }

        /**
         * Create a badge for a crew position.
         *
         * @param position CrewPosition shown by this badge
         * @return PositionProgressWidget for the position
         */
        public CrewPositionWidgets.PositionProgressWidget createPositionBadge(final CrewPosition position) {
            return new CrewPositionWidgets.PositionProgressWidget(position);
        }

        /**
         * Create a widget to represent an individual member.
         *
         * @param crew      Crew member is part of
         * @param position  CrewPosition member is assigned to
         * @param canInvite passed on to the member row
         * @return CrewMemberRow representing a member.
         */
        public CrewPositionWidgets.CrewMemberRow createMemberWidget(final Crew crew, final CrewPosition position, boolean canInvite) {
            return new CrewPositionWidgets.CrewMemberRow(crew, position, canInvite);
        }

        /**
         * Used for the icon states of a tab: a 5-unit divider in iconColor sits above the entry
         * title inside an activeColor panel, flanked by 2-unit bars in backgroundColor.
         */
        public LayoutTable createActiveTab(final TabEntry entry, final boolean active) {
            return new LayoutTable() {
                {
                    defaults().expand().fill();

                    // top bar
                    add(new LayoutTable() {
                        {
                            setBackground(SkinAssets.tint(SkinAssets.white, backgroundColor));
                        }
                    }).height(2);

                    // draw the tab contents
                    add(new LayoutTable() {
                        {
                            // white background
                            setBackground(SkinAssets.tint(SkinAssets.white, activeColor));
                            // light blue bar
                            add(new Divider(5, SkinAssets.tint(SkinAssets.white, iconColor))).expandX().fill();
                            row();

                            // title
                            Label l = new Label(entry.getTitle(), entryLabelStyle);
                            // FIT fitting lets a long entry title shrink to the tab instead of
                            // spilling past it.
                            l.setFitting(NewFontRenderer.Fitting.FIT);
                            add(l).pad(0, 12, 3, 12);
                        }
                    }).center();

                    // bottom bar
                    add(new LayoutTable() {
                        {
                            setBackground(SkinAssets.tint(SkinAssets.white, backgroundColor));
                        }
                    }).expand().fill().height(2);
                }

                @Override
                public float getPrefHeight() {
                    // A fixed preferred height keeps every tab state the same height, whatever the
                    // title length.
                    return 100;
                }
            };
        }

        public ScreenPresenter<?> createHelpPanel(final CrewHelpData helpData, final LayoutScreen<?> screen) {
            return null;
        }

        public Button createSettingsButton() {
            return new ImageButton(SkinAssets.loadDrawable("ui/crews/settingsUp.png"), SkinAssets.loadDrawable("ui/crews/settingsDown.png"));
        }

        public ScreenPresenter<?> createScreenPanel(final LayoutScreen<?> screen) {
            return null;
        }

        /**
         * Used for the label states of a tab: the title uses activeTabStyle when selected and
         * inactiveTabStyle otherwise, on a gray background with 2-unit spacers.
         */
        public LayoutTable createTabState(final TabEntry entry, final boolean selected) {
            return new LayoutTable() {
                {
                    setBackground(SkinAssets.tint(SkinAssets.white, SkinAssets.colors.gray216Color));
                    defaults().expand().fill();
                    addEmpty().height(2);
                    add(new LayoutTable() {
                        {
                            addEmpty().expandX().padTop(5);
                            row();

                            final Label l = new Label(entry.getTitle(), selected ? activeTabStyle : inactiveTabStyle);
                            l.setFitting(NewFontRenderer.Fitting.FIT);
                            add(l).pad(0, 12, 3, 12);
                        }
                    });
                    addEmpty().height(2);
                }

                @Override
                public float getPrefHeight() {
                    return 100;
                }
            };
        }

    }


    /**
     * Enum of valid tabType.
     * The name passed in is used to build the nav image paths of the tab states.
     */
    public enum CrewTabType {
        BATTLE("Battle"),
        CHAT("Chat"),
        HELP("Help"),
        HOME("Home"),
        LOG("Log"),
        MISSION("Mission"),
        NEWS("News"),
        RAID("Raid"),
        RANGER("Rangers"),
        SHOP("Shop");

        public final String offImagePath;
        public final String onImagePath;

        CrewTabType(final String name) {
            // Builds both image paths from the display name, so HOME asks crewPath for
            // "navHomeDown.png" when pressed and "navHome.png" otherwise, and RANGER uses
            // "Rangers".
            this.onImagePath = AssetPaths.ui.crew.crewPath("nav" + name + "Down.png");
            this.offImagePath = AssetPaths.ui.crew.crewPath("nav" + name + ".png");
        }
    }

    private CrewTabType defaultTabType;

    @Override
    public void loadAssets(final AssetBundle assets) {
        super.loadAssets(assets);
        // Queues both nav textures for every entry, so the image for each tab state is in the
        // bundle before the tabs are built.
        for (final TabEntry entry : entries) {
            assets.add(Texture.class, entry.tabType.offImagePath, new TextureLoader());
            assets.add(Texture.class, entry.tabType.onImagePath, new TextureLoader());
        }
        tabbedCrewConfig.loadAssets(assets);
        CrewPositionWidgets.loadAssets(assets);
    }

    /**
     * Left empty so the base leave handling does not run here; leave() is the only path that runs
     * it.
     */
    @Override
    public void onLeave() {
    }

    public void leave() {
        super.onLeave();
    }

    /**
     * Sets to show the tab type passed in.
     *
     * @param value CrewTabType to show
     */
    public void setDefaultTabType(final CrewTabType value) {
        // value is nullable
        defaultTabType = value;
    }

    public void dismiss() {
        ConfirmationDialogs.showLeaveDialog();
    }

    @Override
    protected TabbedPane.TabPage createTabPage(final int i, final Skin skin) {
        // Both i and the entry index refer to the same position in entries.
        final TabEntry entry = entries.get(i);
        final boolean addIcon = entry.getIcon() != null;
        // The four tab states are normal, selected, unselected icon and selected icon; the
        // selected label slot is built active only when an icon exists, and without an icon the
        // last slot reuses the inactive label. The tab's own header actor (its badge dot, if any)
        // lies over the tab; the content is built from the entry when the tab first shows.
        return new TabbedPane.TabPage(i, buildTabLabel(entry, false), buildTabLabel(entry, addIcon), (addIcon ? buildTabIcon(entry, false) : buildTabLabel(entry, false)), addIcon ? buildTabIcon(entry, true) : buildTabLabel(entry, false), entry.getController().createHeaderActor(skin), entry);
    }

    @Override
    protected TabbedPane createTabbedPane(final Skin skin, final TabbedPane.TabPage[] arr) {
        // Runs the config's skin hook before the pane is built, so any skin changes it makes apply
        // to the pane.
        Task.Runner.run(tabbedCrewConfig.skinConfig);
        // The options come from the App object registry under this key, and the cast fails with
        // ClassCastException if something else is stored there.
        final TabbedPane.TabOptions tabOpts = (TabbedPane.TabOptions) App.get().getObject("crew.tabs.config");
        return new IconRow(tabOpts, arr);
    }

    @Override
    protected int getDefaultTabIndex() {
        // Falls back to the base default when no type is set or no entry has that type, since
        // indexOfTab then returns -1.
        if (defaultTabType != null) {
            final int index = indexOfTab(defaultTabType);
            if (index >= 0) {
                return index;
            }
        }
        return super.getDefaultTabIndex();
    }

    @Override
    protected Actor createHeader(final Skin skin, final int tabIndex) {
        // Header with the crew flag and name
        return new LayoutTable() {
            {
                // The flag widget is only created when the crew has a Flag and the config allows
                // it, which leaves crewFlag null otherwise.
                if (crew.has(Flag.class) && tabbedCrewConfig.showFlag) {
                    crewFlag = new FlagWidget(crew.get(Flag.class), 50, 50);
                    add(crewFlag).padRight(16);
                }

                crewTitleLabel = new Label(crew.getName(), tabbedCrewConfig.titleStyle);
                add(crewTitleLabel).expandX().fillX();
                crewTitleLabel.setFitting(NewFontRenderer.Fitting.FIT);
                // With markup off, a crew name is shown exactly as written, even if it contains
                // markup characters.
                crewTitleLabel.setMarkupEnabled(false);
                crewTitleLabel.setAlign(TextAlign.CENTER);
                // closeButton is assigned here, so it stays null until the header has been built.
                add(closeButton = createDefaultCloseButton()).padLeft(16);
            }
        };
    }

    @Override
    protected Actor createTabContent(final int tabIndex) {
        final int homeTabIndex = indexOfHomeTab();
        // A home tab, when present, overrides tabIndex, so with HOME at position 2 every call
        // builds content for index 2.
        return super.createTabContent(homeTabIndex >= 0 ? homeTabIndex : tabIndex);
    }

    @Override
    protected void onRefresh() {
        // Refreshing only touches the header; tab content is left as it is.
        refreshHeader();
    }

    /** Shows the crew's current flag and name in the header, as each showing does. */
    public void refresh() {
        onRefresh();
    }

    @Override
    protected boolean hasHeader() {
        return true;
    }

    @Override
    public boolean onEntryClicked(final int index, final int type) {
        // The chosen tab's page shows anew: the missions page, say, takes the crew's missions then.
        entries.get(type).getController().onShow();
        return true;
    }

    @Override
    protected void onTabSelected(final int i) {
        refreshHeader();
    }

    private int indexOfHomeTab() {
        // Returns the position of the first home entry, or -1 when none exists.
        int index = 0;
        for (final TabEntry entry : entries) {
            if (entry.isHomeTab()) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * Returns the first entry whose type matches, so with entries of type CHAT, HOME and CHAT,
     * asking for CHAT gives 0 and asking for SHOP gives -1.
     */
    private int indexOfTab(final CrewTabType type) {
        int index = 0;
        for (final TabEntry entry : entries) {
            if (entry.tabType == type) {
                return index;
            }
            index++;
        }
        return -1;
    }

    private Actor buildTabIcon(final TabEntry entry, final boolean active) {
        return tabbedCrewConfig.createActiveTab(entry, active);
    }

    private Actor buildTabLabel(final TabEntry entry, final boolean active) {
        return tabbedCrewConfig.createTabState(entry, active);
    }

    private void updateFlag() {
        // A flag that appears after the header was built without one is not shown, because
        // crewFlag is still null.
        if (crew.has(Flag.class) && crewFlag != null) {
            crewFlag.setFlag(crew.get(Flag.class));
        }
    }

    private void updateTitle() {
        // Compares the label's plain text with the current name, so the label is only touched when
        // the name has changed.
        if (!crewTitleLabel.getPlainText().equals(crew.getName())) {
            crewTitleLabel.setText(crew.getName());
            crewTitleLabel.setStyle(tabbedCrewConfig.titleStyle);
            // When the relaid name is wider than 350, the font drops by 2 once per change: a
            // 400-wide name at size 30 becomes size 28, even if it is still too wide.
            final float threshold = 350;
            if (crewTitleLabel.getLayoutBounds().width > threshold) {
                crewTitleLabel.setFontSize(crewTitleLabel.getFontSize() - 2);
            }
        }
    }

    private void refreshHeader() {
        updateFlag();
        updateTitle();
    }

    public boolean isCustomLayout() {
        return false;
    }

}
