/*
 * Shows one leaderboard, chosen by leaderboardId, in a closable panel with daily, weekly and total
 * tabs. queueAssets adds the panel's assets to the bundle. initContent then builds the panel,
 * centered and filling the content table, with the daily tab selected by default; closing the
 * panel closes the screen. Each tab is its own LeaderboardView over the same context and id and
 * differs only in the leaderboard type.
 */
package com.quaderio.host.leaderboard;

import com.quaderio.App;
import com.quaderio.LayoutTable;
import com.quaderio.LeaderboardPanel;
import com.quaderio.LeaderboardView;
import com.quaderio.Preconditions;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.TextAlign;
import com.quaderio.gen.Strings;
import com.quaderio.screen.StageScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.util.Direction;

@ScreenAnnotations.LayerBounds
@ScreenAnnotations.Reusable
@ScreenAnnotations.Standalone
public class HostLeaderboardScreen extends StageScreen {
    private final String leaderboardId;
    private final App context;

    public HostLeaderboardScreen(final App context, final String leaderboardId) {
        this.context = Preconditions.checkNotNull(context);
        this.leaderboardId = leaderboardId;
    }

    @Override
    public void queueAssets(AssetBundle assetBundle) {
        super.queueAssets(assetBundle);
        LeaderboardPanel.loadAssets(assetBundle);
    }

    @Override
    public void initContent() {
        // Add the panel
        contentTable.add(new LeaderboardPanel()
                .setTitle(Strings.aQa)
                .addTab(HostLeaderboardType.DAILY, createTab(HostLeaderboardType.DAILY))
                .addTab(HostLeaderboardType.WEEKLY, createTab(HostLeaderboardType.WEEKLY))
                .addTab(HostLeaderboardType.TOTAL, createTab(HostLeaderboardType.TOTAL))
                .setDefaultTab(HostLeaderboardType.DAILY).setDirection(Direction.LEFT)
                .setClosable(true).setOnClose(this::close)
                .build()).center().fill();
    }

    /**
     * Creates a tab for the leaderboard panel.
     */
    private LayoutTable createTab(final HostLeaderboardType col) {
        // Every tab gets 100, false and centered text; only the type changes between tabs.
        LeaderboardView leaderboardView = new LeaderboardView(context, leaderboardId,
                100, col, false, TextAlign.CENTER);

        return leaderboardView;
    }
}
