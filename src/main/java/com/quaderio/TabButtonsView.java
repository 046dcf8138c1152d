package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.gen.Strings;
import com.quaderio.ui.util.WidgetUtils;

/**
 * The leaderboard and rewards tabs of a competition: one is checked at a time, and tapping the
 * other checks it and runs its action. The leaderboard tab starts checked.
 */
public class TabButtonsView extends Table {
    private final TextButton leaderboardTab;
    private final TextButton rewardsTab;

    public TabButtonsView(Runnable onLeaderboard, Runnable onRewards) {
        leaderboardTab = WidgetUtils.createTextButton(Strings.rank, "mediumBoldGray");
        rewardsTab = WidgetUtils.createTextButton(Strings.reward, "mediumBoldGray");
        leaderboardTab.setChecked(true);
        leaderboardTab.setAction(() -> select(leaderboardTab, rewardsTab, onLeaderboard));
        rewardsTab.setAction(() -> select(rewardsTab, leaderboardTab, onRewards));
        add(leaderboardTab).expand().fill();
        add(rewardsTab).expand().fill();
    }

    private static void select(TextButton tab, TextButton other, Runnable action) {
        tab.setChecked(true);
        other.setChecked(false);
        action.run();
    }
}
