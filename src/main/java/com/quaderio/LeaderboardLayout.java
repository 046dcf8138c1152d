/*
 * Stores a slot count fixed at construction and three references for the multiplayer leaderboard
 * view that callers set later. Each setter only stores its argument, and each getter returns null
 * until its setter has run.
 */
package com.quaderio;

import com.quaderio.dance.game.multiplayer.view.LeaderboardAvatar;
import com.quaderio.dance.game.play.game.BaseView;

/**
 * Holds the slots and avatars of the in-game multiplayer leaderboard, and knows which avatars are
 * the local player's and the VIP's.
 */
public class LeaderboardLayout extends BaseView {
    /**
     * Set once in the constructor; nothing here checks that it is positive or ties it to the
     * avatars stored.
     */
    private final int count;
    private LeaderboardAvatar localAvatar;
    private LeaderboardAvatar vipAvatar;
    private VipPanel vipPanel;

    public LeaderboardLayout(GameContext gameContext, int count) {
        super(gameContext);
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setLocalAvatar(LeaderboardAvatar avatar) {
        this.localAvatar = avatar;
    }

    public LeaderboardAvatar getLocalAvatar() {
        return localAvatar;
    }

    public void setVipAvatar(LeaderboardAvatar avatar) {
        this.vipAvatar = avatar;
    }

    public LeaderboardAvatar getVipAvatar() {
        return vipAvatar;
    }

    public void setVipPanel(VipPanel panel) {
        this.vipPanel = panel;
    }

    public VipPanel getVipPanel() {
        return vipPanel;
    }
}
