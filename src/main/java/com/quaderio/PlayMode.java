package com.quaderio;

/**
 * The mode of a play session, passed to the server when the session spends energy: the battle
 * that a retry plays again (DanceGameSpawner registers it for a battle danced alone).
 */
public class PlayMode {
	private final String eventId;

	public PlayMode(String eventId) {
		this.eventId = eventId;
	}

	public String getEventId() {
		return eventId;
	}
}
