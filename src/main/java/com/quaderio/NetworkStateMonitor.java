/*
 * Keeps the last known network state, which starts as AVAILABLE, and posts a
 * NetworkStateChangedEvent on the app event bus whenever setState receives a different value;
 * dispose unregisters the monitor from that bus.
 */
package com.quaderio;

import com.quaderio.debug.Log;
import com.quaderio.net.NetworkState;

public class NetworkStateMonitor implements Disposable {
	private static final Log log = new Log("NetworkManager", true, true, true);

	public static class NetworkStateChangedEvent extends Event {
		public final NetworkState state;

		public NetworkStateChangedEvent(NetworkState state) {
			this.state = state;
		}
	}
	
	public static class NetworkResetEvent extends Event {
	}

	private NetworkState state = NetworkState.AVAILABLE;

	@Override
	public void dispose() {
		App.getEventBus().unregister(this);
	}

	public NetworkState getState() {
		return state;
	}

	public void setState(NetworkState state) {
		// Repeating the current state, such as AVAILABLE again, neither logs nor posts anything.
		if (this.state != state) {
			log.warning("NetworkState changed to " + state);
			// The field is updated before dispatch, so a listener that calls getState sees the new
			// value.
			this.state = state;
			App.getEventBus().dispatch(new NetworkStateChangedEvent(state));
		}
	}
}
