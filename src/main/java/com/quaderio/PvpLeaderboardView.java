/*
 * Shows the pvp leaderboard: a PoleView, a LeaderboardLayout of one LeaderboardSlot and one
 * LeaderboardAvatar per roster participant, and a VipPanel. It is attached as a listener to
 * ParticipantSync and to each participant's ParticipantTracker. onRebuilt builds or rebuilds the
 * slots, onOrderChanged moves avatars to their new ranks, onUpdate writes times, and the boost
 * onEvent disables a slot for the duration of an avatar's boost. slotIndex maps each participant
 * to its current position, which picks the slot, and scores keeps each participant's latest time
 * for a slot that takes over a participant.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.quaderio.dance.game.multiplayer.participant.Participant;
import com.quaderio.dance.game.multiplayer.view.LeaderboardAvatar;
import com.quaderio.dance.game.play.game.BaseView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PvpLeaderboardView extends BaseView implements ParticipantSync.Listener, ParticipantTracker.Listener {
    /**
     * Participant to position in slots; filled in buildSlots and rewritten in onOrderChanged.
     */
    private final ObjectIntMap<Participant> slotIndex = new ObjectIntMap<>();
    private final int count;
    private final float slotSpacing;
    private final Map<Participant, LeaderboardAvatar> avatars = new HashMap<>();
    /**
     * Latest elapsed time per participant, updated in place through updateScore.
     */
    private final Map<Participant, LongHolder> scores = new HashMap<>();
    private Participant vip;
    private Participant localPlayer;
    private Participant pendingParticipant;// Participant whose avatar is currently boosting
    private VipPanel vipPanel;
    private LeaderboardLayout layout;
    private LeaderboardSlot[] slots;

    public PvpLeaderboardView(GameContext gameContext) {
        super(gameContext);
        a(Touchable.disabled);
        // Capped at three: a roster of five gives 3, and a roster of two gives 2. The value is
        // returned by attachComponents and passed to LeaderboardLayout.
        count = Math.min(3, gameContext.getMatch().getRoster().getParticipants().size());
        // Slot i is placed at i * -slotSpacing; with a spacing of 80, slot 2 sits at -160.
        slotSpacing = ((Texture) gameContext.getAsset("game/pvp/highlight.png")).d();
    }

    public int attachComponents() {
        return count;
    }

    @Override
    public void onEvent(Participant participant, long elapsedTime, int spins) {
        // Disable the participant's slot while the avatar boosts
        slots[slotIndex.a(participant, -1)].setEnabled(false);
        // Recorded so that onOrderChanged keeps the participant's slot disabled if they change
        // rank mid-boost.
        pendingParticipant = participant;
        avatars.get(participant).boost(spins, () -> {
            // Re-enable the slot after the boost
            slots[slotIndex.a(participant, -1)].setEnabled(true);
            pendingParticipant = null;
        });
    }

    @Override
    public void onRebuilt() {
        // On the first call, layout is still null and the slots are built at once. Later calls
        // queue a sequence whose final runnable resets the color to white, clears the children and
        // builds everything again.
        if (layout != null) {
            l();
            // Reset the current leaderboard, then build it again
            a(Actions.b(Actions.d(0.2f), Actions.a(() -> {
                a(Color.WHITE);
                clearChildren();

                buildSlots();
            })));
        } else {
            // Build the leaderboard
            buildSlots();
        }
    }

    @Override
    public void onOrderChanged(ParticipantSync.Order order) {
        int count = order.size();
        for (int realIndex = 0; realIndex < count; realIndex++) {
            int index = realIndex;
            final Participant participant = order.get(index);

            // first time placing this player or their position has changed
            if (!slotIndex.a(participant) || slotIndex.a(participant, -1) != index) {
                final LeaderboardAvatar avatar = avatars.get(participant);
                if (avatar != null) {
                    avatar.pulse(index, true);
                }
                slotIndex.b(participant, index);

                // Before the first build, slots is null, so only the pulse and slotIndex are
                // updated.
                if (slots != null) {
                    final LeaderboardSlot slot = slots[index];
                    avatar.onStateChange(slot);

                    slot.setLocal(participant.type == Participant.Type.LOCAL);
                    slot.setTime(scores.get(participant).value);

                    // The slot this participant moves into stays disabled while their boost is
                    // still running.
                    slot.setEnabled(pendingParticipant != participant);
                }
            }
        }

        // Update the vip panel
        if (vip != null) {
            // Adds 1 to turn the list position into a rank; a VIP at position 0 shows rank 1.
            vipPanel.scrollToIndex(order.indexOf(vip) + 1);
            vipPanel.setSelected(order.indexOf(localPlayer) + 1);
        }
    }

    @Override
    public void onUpdate(Participant participant, long elapsedTime) {
        // The time goes to the slot at the participant's current position, and is then stored for
        // later reordering.
        slots[slotIndex.a(participant, -1)].setTime(elapsedTime);

        updateScore(participant, elapsedTime);

        if (vip == participant) {
            vipPanel.setElapsed(elapsedTime);
        }
    }

    @Override
    public void onEvent(Participant participant, long elapsedTime, String id, int value) {

    }

    @Override
    protected void onAttached() {
        super.onAttached();
        // Attaching registers with ParticipantSync, and detaching below removes that registration.
        gameContext.getService(ParticipantSync.class).add(this);

    }

    @Override
    protected void onDetached() {
        super.onDetached();
        gameContext.getService(ParticipantSync.class).remove(this);
    }

    public float getSlotX(int slot) {
        return slot * -slotSpacing;
    }

    private void buildSlots() {
        // vipPanel is created before the loop because addVip is called on it inside the loop.
        c(new PoleView(gameContext));
        c(layout = new LeaderboardLayout(gameContext, count));

        c(vipPanel = new VipPanel(gameContext, this));
        layout.setVipPanel(vipPanel);

        final List<Participant> participants = gameContext.getMatch().getRoster().getParticipants();
        final int size = participants.size();
        // Sized by the full roster, while count is capped at three.
        slots = new LeaderboardSlot[size];

        Actor local = null;

        for (int index = 0; index < size; index++) {
            final Participant p = participants.get(index);
            final ParticipantTracker sync = gameContext.getService(ParticipantSync.class).getSync(p);
            // Slots are numbered from 1, so the participant at index 0 gets slot number 1.
            final LeaderboardSlot slot = new LeaderboardSlot(gameContext, index + 1, p.type == Participant.Type.LOCAL);
            slot.j(getSlotX(index));
            layout.c(slot);
            slots[index] = slot;

            final LeaderboardAvatar avatar = new LeaderboardAvatar(gameContext, this, p, avatarTypeFor(p));
            if (p.type == Participant.Type.LOCAL) {
                layout.setLocalAvatar(avatar);
                localPlayer = p;
                local = avatar;
            }
            avatar.pulse(index, false);
            avatars.put(p, avatar);
            layout.c(avatar);

            if (p.type == Participant.Type.VIP) {
                vipPanel.addVip(p, index + 1);
                vip = p;
                layout.setVipAvatar(avatar);
            }

            avatar.onStateChange(slot);

            slotIndex.b(p, index);

            // Initialize the slot's time and the stored score
            final long elapsed = sync.getTime();
            slot.setTime(elapsed);
            updateScore(p, elapsed);

            // Listen for updates from the participant's tracker
            sync.addListener(this);
        }

        local.R();

        // Asks ParticipantSync to send the current order, so onOrderChanged places the slots that
        // were just built (a refresh would rebuild the trackers, and the rebuild builds the slots again).
        gameContext.getService(ParticipantSync.class).resort();
    }

    /**
     * LOCAL and VIP participants keep their own types. Other participants get REMOTE_1VE when the
     * roster has more than two players, and REMOTE_1V1 otherwise; a two-player match gives
     * REMOTE_1V1.
     */
    private LeaderboardAvatar.Type avatarTypeFor(Participant p) {
        if (p.type == Participant.Type.LOCAL) {
            return LeaderboardAvatar.Type.LOCAL;
        } else if (p.type == Participant.Type.VIP) {
            return LeaderboardAvatar.Type.VIP;
        }

        if (gameContext.getMatch().getRoster().getParticipants().size() > 2) {
            return LeaderboardAvatar.Type.REMOTE_1VE;
        } else {
            return LeaderboardAvatar.Type.REMOTE_1V1;
        }
    }

    private void updateScore(Participant participant, long elapsedTime) {
        // Creates a holder the first time a participant reports, and mutates that holder on later
        // calls.
        LongHolder score = scores.get(participant);
        if (score == null) {
            scores.put(participant, new LongHolder(elapsedTime));
        } else {
            score.value = elapsedTime;
        }
    }
}
