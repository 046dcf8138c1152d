package com.quaderio.dance.pvp.game;

import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.Preconditions;
import com.quaderio.ListenerProxy;
import com.quaderio.Disposable;

/**
 * Base class for a networked game with a tracked {@link State}.
 */
public abstract class NetworkedGame extends ListenerProxy<NetworkedGame.Listener> implements Disposable {
	/** The possible states for the networked game. */
	public enum State {
		STARTING,
		PLAYING,
		FAILED,
		WAITING_FOR_RESULTS,
		WINDOW_MISSED,
		COMPLETE,
	}

	/** Listener notified of game events. */
	public interface Listener {
		void onEvent(final String url, final GdxMap<String, Object> json);
	}

	/**
	 * Every instance starts in STARTING, set by the initializer below before any constructor body
	 * runs.
	 */
	private State state;

	{
		state = State.STARTING;
	}

	/** Get the current state of the game. */
	public final State getState() {
		return state;
	}

	public abstract void onDone();

	public abstract void update(float delta);

	/** Handles an incoming message. */
	public abstract void onMessage(final ObjectMap<String, Object> message);

	/** Called after {@link #state} has been updated. */
	protected abstract void onStateChanged(final State newState);

	/** Updates the state and calls {@link #onStateChanged}; throws if the state is unchanged. */
	public final void setState(final State state) {
		// Setting the same state twice is a caller error, so onStateChanged never fires without a
		// real transition.
		if (this.state == state) {
			throw new IllegalStateException();
		}
		log.verboseFormat("setState(%s) - currently %s", state, this.state);
		// A null state is rejected here, after the equality check, so the field is never left
		// null.
		this.state = Preconditions.checkNotNull(state);
		onStateChanged(state);
	}
}
