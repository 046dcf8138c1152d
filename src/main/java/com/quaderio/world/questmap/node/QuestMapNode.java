/*
 * Represents one quest-map node: a fixed index, a lifecycle state, an optional interaction and an
 * appearance. load reads the state and interaction through setters that notify listeners only on a
 * real change, and passes the appearance sub-map to the appearance object. NodeEvent carries an
 * index and an enabled flag as an event.
 */
package com.quaderio.world.questmap.node;

import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.Event;
import com.quaderio.ListenerProxy;
import com.quaderio.ObjectUtils;
import com.quaderio.Preconditions;
import com.quaderio.vw.interactions.Interaction;

public class QuestMapNode extends ListenerProxy<QuestMapNode.QuestMapNodeListener> {
    public interface QuestMapNodeListener {
        public void onStateChanged(QuestMapNode node, State oldState, State newState);

        public void onInteractionChanged(QuestMapNode node, Interaction interaction);
    }

    public static class NodeEvent extends Event {
        public final int index;
        public final boolean enabled;

        public NodeEvent(int index, boolean enabled) {
            this.index = index;
            this.enabled = enabled;
        }
    }

    /**
     * The lower-case toString gives exactly the strings that fromString accepts, so a state
     * written with toString reads back as the same state.
     */
    public enum State {
        UNLOCKED,
        ACTIVE,
        LOCKED;

        /**
         * Any string other than the three lower-case names throws IllegalArgumentException, so a
         * snapshot with an unknown state fails the whole node load.
         */
        public static State fromString(String string) {
            switch (string) {
                case "unlocked":
                    return UNLOCKED;
                case "active":
                    return ACTIVE;
                case "locked":
                    return LOCKED;
            }
            throw new IllegalArgumentException(string);
        }

        @Override
        public String toString() {
            return name().toLowerCase();
        }
    }

    public final int index;
    private final QuestMapNodeAppearance appearance = new QuestMapNodeAppearance();
    private Interaction interaction;
    /**
     * Every new node starts LOCKED until a snapshot gives it a state.
     */
    private State state = State.LOCKED;

    public QuestMapNode(int index) {
        this.index = index;
    }

    public QuestMapNodeAppearance getAppearance() {
        return appearance;
    }

    public Interaction getInteraction() {
        return interaction;
    }

    public void setInteraction(Interaction interaction) {
        if (!ObjectUtils.equal(this.interaction, interaction)) {
            this.interaction = interaction;
            listeners.onInteractionChanged(this, interaction);
        }
    }

    public State getState() {
        return state;
    }

    /**
     * Listeners get both the old and the new state. For example, going from LOCKED to ACTIVE calls
     * onStateChanged(node, LOCKED, ACTIVE). Setting the current state again does nothing.
     */
    public void setState(State state) {
        if (this.state != state) {
            State oldState = this.state;
            this.state = Preconditions.checkNotNull(state);
            listeners.onStateChanged(this, oldState, state);
        }
    }

    public boolean isZoneComplete() {
        return appearance.getType() == QuestMapNodeAppearance.Type.ZONE_COMPLETE;
    }

    @Override
    public String toString() {
        return "QuestMapNode{" +
                "index=" + index +
                ", appearance=" + appearance +
                ", interaction=" + interaction +
                ", state=" + state +
                '}';
    }

    /**
     * A missing state key keeps the current state. A missing interaction key clears the
     * interaction and notifies listeners if one was set. The appearance is updated on every load,
     * even without an appearance key.
     */
    public void load(GdxMap<String, Object> snapshot) {
        if (snapshot.a("state")) {
            setState(QuestMapNode.State.fromString(snapshot.i("state")));
        }
        appearance.update(snapshot.g("appearance"));
        if (snapshot.a("interaction")) {
            setInteraction(new Interaction(snapshot.g("interaction")));
        } else {
            setInteraction(null);
        }
    }
}
