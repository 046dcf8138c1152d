package com.quaderio;

import com.quaderio.dance.game.multiplayer.participant.Participant;

/**
 * Creates the tracker that follows one participant of the match; the game holds it as a service.
 */
public interface ParticipantTrackerFactory {
    ParticipantTracker create(GameContext game, Participant participant);
}
