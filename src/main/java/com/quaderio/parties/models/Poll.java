/*
 * Models a poll that is refreshed in place from attribute maps and tells its listeners when it
 * moves on. populate first remembers the old id and state, then lets the superclass fill the
 * annotated fields. It resets progress when the id changed, copies winner and vote data into the
 * options, and fires at most one listener callback.
 */
package com.quaderio.parties.models;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.AnnotatedDataObject;
import com.quaderio.AnnotatedDataObject.SerializedField;
import com.quaderio.App;
import com.quaderio.Preconditions;

/**
 * Represents a poll
 *
 */
public class Poll extends AnnotatedDataObject<Poll.PollListener> {
    @SerializedField(name = "id")
    private String pollId;
    @SerializedField(name = "party_id")
    private String partyId;
    @SerializedField(name = "closed")
    private boolean closed;

    @SerializedField(name = "options")
    private final Array<Option> options = new Array<>();

    private State state = State.OPEN;

    /**
     * -1 stands for no winner chosen yet; it is reset together with state whenever a new poll id
     * arrives.
     */
    private int winnerIndex = -1;

    private final transient App app;

    /** Creates a poll bound to the given app */
    public Poll(App app) {
        this.app = Preconditions.checkNotNull(app);
    }

    public Poll() {
        this(App.getInstance());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void populate(GdxMap<String, Object> attributes) {
        // Check if we have a new poll
        final String oldId = pollId;
        final State oldState = state;
        super.populate(attributes);
        // A different id means another poll now reuses this object, so progress from the earlier
        // poll must not carry over.
        if (!pollId.equals(oldId)) {
            state = State.OPEN;
            winnerIndex = -1;
        }

        // Update winner
        if (attributes.a("winner_index")) {
            final Option winner = options.b(attributes.e("winner_index"));
            winner.setWinner(true);
        }

        // Update votes
        if (attributes.a("votes")) {
            final Array<Float> votes = (Array<Float>) attributes.b("votes");
            for (int i = 0; i < options.size; i++) {
                // Votes arrive as floats and are cut to int, so 12.9 becomes 12; options and votes
                // are paired by position, so the vote list must follow the option order.
                options.b(i).setVotes((int) votes.b(i).floatValue());
            }
        }

        final boolean updateResults = attributes.a("winner_index") && attributes.a("votes");
        // The ordinal test relies on declaration order: any state before RESULTS_AVAILABLE jumps
        // there, RESULTS_DELAY moves on to RESULTS with onResults, and otherwise onChanged fires
        // only when state or id changed.
        if (updateResults && state.ordinal() < State.RESULTS_AVAILABLE.ordinal()) {
            state = State.RESULTS_AVAILABLE;
            listeners.onChanged(this);
        } else if (updateResults && state.ordinal() == State.RESULTS_DELAY.ordinal()) {
            state = State.RESULTS;
            listeners.onResults(this);
        } else if (state != oldState || !pollId.equals(oldId)) {
            listeners.onChanged(this);
        }
    }

    public interface PollListener {
        void onResults(Poll poll);

        void onChanged(Poll poll);
    }

    /**
     * State of the poll.
     */
    public enum State {
        OPEN,
        COUNTDOWN,
        VOTED,
        CALCULATING,
        RESULTS_AVAILABLE,
        RESULTS_DELAY,
        RESULTS,
    }
}
