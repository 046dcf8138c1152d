/*
 * Abstract expandable event screen that keeps the content table passed to buildContent. It renders
 * a leaderboard into that table through the subclass's setLeaderboard.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.quaderio.leaderboard.api.Leaderboard;

public abstract class LeaderboardContentPanel extends ExpandableEventScreen {
    protected LayoutTable content;
    protected Leaderboard leaderboard;
    protected Button top;
    boolean useVictory = false;

    public LeaderboardContentPanel(boolean useVictory) {
        this.useVictory = useVictory;
    }

    @Override
    public void buildContent(@SuppressWarnings("unused") LayoutTable toolbar, LayoutTable content) {
        this.content = content;
        // Once the content table exists, an already stored leaderboard is drawn again. When none
        // is stored, nothing is drawn yet.
        if(leaderboard != null) {
            setLeaderboard(leaderboard);
        }
    }

    abstract void setLeaderboard(Leaderboard leaderboard);
}
