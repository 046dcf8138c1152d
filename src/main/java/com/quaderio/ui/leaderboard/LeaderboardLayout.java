/*
 * Lays out the leaderboard screen as a tab pane (event, individual, crew) under a title bar. The
 * title bar holds a close button, a title and a countdown at the top right. The event config is
 * read in the constructor into a static field, which later supplies assets, the header style and
 * the default title. setLeaderboard stores the current board, shows the layout again and rebuilds
 * the countdown. The countdown prefers the board's running timer, then the quest registry's
 * description event timer, and otherwise falls back to a new Countdown(-1f).
 */
package com.quaderio.ui.leaderboard;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.quaderio.App;
import com.quaderio.AtlasLoaders;
import com.quaderio.CountdownView;
import com.quaderio.IconRow;
import com.quaderio.InboxTabScreen;
import com.quaderio.LayoutTable;
import com.quaderio.LeaderboardEventScreen;
import com.quaderio.Preconditions;
import com.quaderio.QuestRegistry;
import com.quaderio.Task;
import com.quaderio.TabbedPane;
import com.quaderio.TextureAtlasAsset;
import com.quaderio.TextureLoader;
import com.quaderio.assets.AssetBundle;
import com.quaderio.assets.skin.Skin;
import com.quaderio.font.Label;
import com.quaderio.leaderboard.api.Leaderboard;
import com.quaderio.quests.DescriptionEventItem;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.util.TimeUtils;

/**
 * Layout of the Leaderboard Screen
 */
public class LeaderboardLayout extends InboxTabScreen {
    /**
     * Indices follow the default tab order; isNotEventTab compares defaultTab with EVENT's index
     * of 0.
     */
    public enum LeaderboardTab {
        EVENT(0),
        INDIVIDUAL(1),
        CREW(2);

        private int index;

        LeaderboardTab(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }

    /**
     * Static, so each new layout overwrites it, and every instance then uses the config fetched
     * most recently.
     */
    private static LeaderboardEventScreen.EventConfig config;
    private Leaderboard leaderboard;
    private LayoutTable countdownTable;
    private Label titleLabel;
    public ImageButton closeButton;
    public LayoutTable topRightTable;

    public LeaderboardLayout(int defaultTabIndex) {
        defaultTab = defaultTabIndex;
        config = App.getConfigs().get("screens.leaderboard.event.config");
        Preconditions.check(config);
        // The config's change task runs once per construction.
        Task.Functions.run(config.onChanged);
    }

    @Override
    public void load(AssetBundle bundle) {
        super.load(bundle);
        bundle.add(Texture.class, "ui/common/downArrow.png", new TextureLoader());
        bundle.add(Texture.class, "ui/common/hashDivider.png", new TextureLoader());
        bundle.add(Texture.class, "ui/common/trophy.png", new TextureLoader());
        bundle.add(Texture.class, "ui/quests/downArrow.png", new TextureLoader());
        bundle.add(Texture.class, "ui/quests/upArrow.png", new TextureLoader());

        bundle.add(Texture.class, "ui/dailyRewards/timer.png", new TextureLoader());
        bundle.add(Texture.class, "ui/common/timerHuge.png", new TextureLoader());
        bundle.add(TextureAtlasAsset.class, "ui/battle.atlas", new AtlasLoaders.AtlasLoader());
        // The line under the selected tab (UiStyles.createTab), which the tabs draw.
        bundle.add(Texture.class, "ui/common/selectedTabLine.png", new TextureLoader());

        // Config assets are added only when a config has been stored.
        if (config != null) {
            config.loadAssets(bundle);
        }
    }

    @Override
    public void buildContent(LayoutTable header, LayoutTable content) {
        // The title bar over the tabs: the close button, the title and, top right, the countdown.
        topRightTable = new LayoutTable();
        // createCountdownRow builds the countdown table once, so the title bar gets the same table
        // that refreshCountdown later refills.
        topRightTable.e(createCountdownRow(defaultTab));
        // closeButton is assigned here so the wrapping screen can later register it as the back
        // control.
        WidgetUtils.createTitleBar(header, skin, titleLabel = new Label(getTitle(defaultTab), config.headerStyle), closeButton = createDefaultCloseButton(), topRightTable);
        super.buildContent(header, content);
    }

    @Override
    protected void onRefresh() {
        // Refreshing gives the leaderboard's title once setLeaderboard has stored a board, and the
        // config default before that.
        titleLabel.setText(getTitle(defaultTab));
    }

    @Override
    public void onEnter() {
        super.onEnter();
        // Loading is on for any default tab other than the event tab; for example, defaultTab 1
        // (INDIVIDUAL) gives true and 0 gives false.
        screen.setLoading(isNotEventTab());
    }

    protected boolean isNotEventTab() {
        return defaultTab != LeaderboardTab.EVENT.getIndex();
    }

    @Override
    protected TabbedPane createTabbedPane(Skin skin, TabbedPane.TabPage[] pages) {
        return new IconRow(App.getConfigs().get("crew.tabs.config"), pages);
    }

    @Override
    protected Actor createTabContent(int pageIndex) {
        return super.createTabContent(pageIndex);
    }

    /**
     * The page index is ignored, so every tab shows the same title.
     */
    protected String getTitle(int pageIndex) {
        return leaderboard != null ? leaderboard.title : config.defaultTitle;
    }

    /**
     * Lazy: the first call creates and fills the table, and later calls return that same table
     * whatever the page index.
     */
    protected Actor createCountdownRow(int pageIndex) {
        if (countdownTable == null) {
            countdownTable = new LayoutTable();
            refreshCountdown();
        }
        return countdownTable;
    }

    /**
     * Called from LeaderboardScreen.updateLeaderboard; the board is stored before onShow so the
     * refreshed view and countdown can read it.
     */
    void setLeaderboard(Leaderboard leaderboard) {
        this.leaderboard = leaderboard;
        onShow();

        refreshCountdown();
    }

    private TimeUtils.Countdown getCountdown() {
        DescriptionEventItem event = App.getManager(QuestRegistry.class).getDescriptionEvent();

        // A board countdown that is not running falls through to the description event's
        // countdown.
        if (leaderboard != null && leaderboard.seconds != null && leaderboard.seconds.isRunning()) {
            return this.leaderboard.seconds;
        } else if (event != null) {
            return event.seconds;
        } else {
            // The fallback when neither source is available.
            return new TimeUtils.Countdown(-1f);
        }
    }

    /**
     * Does nothing until createCountdownRow has created the table; after that it replaces the old
     * view with one bound to the current countdown.
     */
    private void refreshCountdown() {
        if (countdownTable != null) {
            countdownTable.clear();
            countdownTable.add(new CountdownView(getCountdown()));
        }
    }

}
