package com.quaderio;

import com.quaderio.dance.game.multiplayer.participant.Participant;

import java.util.List;

/**
 * Supplies the participants of a match and where each one's events come from.
 */
public interface ParticipantSource {
    /**
     * Gets a producer for the event queue of the participant
     *
     * @param participant The participant to query
     * @return A Task.Producer&lt;EventQueue&gt;
     */
    Task.Producer<EventQueue> getEventQueue(Participant participant);

    /**
     * Gets this room's Record
     *
     * @return The Room's Record, or null if no Record was
     * supplied to this source
     */
    GameRecord getRecord();

    /**
     * Obtains a locally modifyable list of players
     *
     * @return The list of players
     */
    List<Participant> getParticipants();

    /**
     * Whether the players are ghosts
     *
     * @return true if they are a ghost
     */
    boolean isGhost();
}
