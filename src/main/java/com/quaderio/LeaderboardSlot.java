package com.quaderio;

import com.quaderio.app.ui.Style;
import com.quaderio.dance.game.play.game.BaseView;
import com.quaderio.font.Label;

/**
 * One place of the in-game multiplayer leaderboard: its rank and the time of the participant in it.
 */
public class LeaderboardSlot extends BaseView implements ViewState {
    private final Label rankLabel;
    private final Label timeLabel;
    private int rank;
    private boolean local;
    private boolean enabled = true;
    private long time;

    public LeaderboardSlot(GameContext gameContext, int rank, boolean local) {
        super(gameContext);
        rankLabel = new Label("", Style.createBoldLabelStyle(28, Style.WHITE));
        timeLabel = new Label("", Style.createBoldLabelStyle(22, Style.WHITE));
        timeLabel.j(-24f);
        c(rankLabel);
        c(timeLabel);
        setRank(rank, false, local);
        setTime(0);
    }

    /** Shows the rank; highlighted marks the local player's own place. */
    public void setRank(int rank, boolean animate, boolean highlighted) {
        this.rank = rank;
        rankLabel.setText(rank > 0 ? String.valueOf(rank) : "");
        if (animate) {
            rankLabel.a(Actions.sequence(Actions.fadeOut(0.1f), Actions.fadeIn(0.1f)));
        }
        setLocal(highlighted);
    }

    public int getRank() {
        return rank;
    }

    public void setLocal(boolean local) {
        this.local = local;
        rankLabel.s().set(local ? Style.YELLOW : Style.WHITE);
        timeLabel.s().set(local ? Style.YELLOW : Style.WHITE);
    }

    public boolean isLocal() {
        return local;
    }

    /** A disabled slot shows dimmed, while its participant is still pending. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        s().a = enabled ? 1f : 0.5f;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Shows the elapsed time in ms as minutes, seconds and tenths, e.g. 1:05.3. */
    public void setTime(long time) {
        this.time = time;
        final long tenths = Math.max(0, time) / 100;
        timeLabel.setText(String.format(java.util.Locale.ROOT, "%d:%02d.%d", tenths / 600, (tenths / 10) % 60, tenths % 10));
    }

    public long getTime() {
        return time;
    }
}
