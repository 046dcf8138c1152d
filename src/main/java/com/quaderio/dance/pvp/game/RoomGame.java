package com.quaderio.dance.pvp.game;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.App;
import com.quaderio.BroadcastHandler;

/**
 * A versus game over the room channel: each dancer's progress is broadcast in the room
 * ({@code broadcastAll}) as a multiplayer event of the game ({@code time}, {@code type},
 * {@code data}) with the game's id and the dancer's participant id; the events of this game reach
 * the listeners under the participant's id, which its event queue follows.
 */
public class RoomGame extends NetworkedGame {
	private final String gameId;

	public RoomGame(String gameId) {
		this.gameId = gameId;
		App.getEventBus().subscribe(this, BroadcastHandler.BroadcastEvent.class, event -> onMessage(event.data));
		setState(State.PLAYING);
	}

	/** Broadcasts one of this game's events of a participant to the room. */
	public void send(String participant, long time, String type, ObjectMap<String, Object> data) {
		final ObjectMap<String, Object> event = new ObjectMap<>();
		event.a("game_uuid", gameId);
		event.a("participant", participant);
		event.a("time", (int) time);
		event.a("data", data);
		App.getEventBus().post(new BroadcastHandler.BroadcastRequest(type, event));
	}

	@Override
	public void onMessage(ObjectMap<String, Object> message) {
		if (getState() == State.PLAYING && gameId.equals(message.i("game_uuid"))) {
			listeners.onEvent(message.i("participant"), message);
		}
	}

	@Override
	public void update(float delta) {
	}

	@Override
	public void onDone() {
		setState(State.WAITING_FOR_RESULTS);
	}

	@Override
	protected void onStateChanged(State newState) {
	}

	@Override
	public void dispose() {
		App.getEventBus().unsubscribe(this);
	}
}
