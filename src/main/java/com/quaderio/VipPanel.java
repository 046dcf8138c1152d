/*
 * Shows the VIP participant's own avatar, with a separate LeaderboardSlot strip, inside one group,
 * so the VIP's rank and time stay visible. PvpLeaderboardView calls addVip while it builds and
 * afterwards calls scrollToIndex, setElapsed and setSelected. addVip must come first, since it
 * creates the strip and avatar those calls use.
 */
package com.quaderio;

import com.quaderio.dance.game.multiplayer.participant.Participant;
import com.quaderio.dance.game.multiplayer.view.LeaderboardAvatar;
import com.quaderio.dance.game.play.game.BaseView;

/**
 * Panel that displays the VIP participant's avatar along with its leaderboard slot.
 */
public class VipPanel extends BaseView {
    private final PvpLeaderboardView source;
    private final Group group;

    private LeaderboardSlot strip;
    private LeaderboardAvatar avatar;
    private int selected;
    private int targetIndex;
    private final boolean active = true;

    public VipPanel(GameContext gameContext, PvpLeaderboardView source) {
        super(gameContext);
        this.source = Preconditions.c(source);

        group = new Group();
        c(group);
    }

    public void scrollToIndex(final int index) {
        strip.l();
        // setRank runs from the queued action, while targetIndex changes at once.
        strip.a(Actions.a(0.15f, () -> strip.setRank(index, false, false)));

        targetIndex = index;
    }

    public void setElapsed(final long elapsedTime) {
        strip.setTime(elapsedTime);
    }

    public void addVip(Participant vip, int index) {
        avatar = new LeaderboardAvatar(gameContext, source, vip, LeaderboardAvatar.Type.VIP);
        group.c(avatar);

        strip = new LeaderboardSlot(gameContext, 0, false);
        strip.j(6.0F);
        group.c(strip);
        // The strip starts at the VIP's 1-based roster position passed in by the leaderboard.
        strip.setRank(index, false, false);
    }

    void attachComponents() {
        // Offset is (count - 1) * -avatar.u(); with a count of 3 it is -2 * u(), and with a count
        // of 1 it is 0.
        j((source.attachComponents() - 1) * -avatar.u());
    }

    void setSelected(int selected) {
        this.selected = selected;
    }

    void detachComponents() {
        j(0);
    }
}
