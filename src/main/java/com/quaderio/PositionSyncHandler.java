package com.quaderio;

import com.badlogic.gdx.math.Vector3;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.vw.general.Position;
import com.quaderio.vw.switchplace.reconnect.AutoReconnectSystem;

/**
 * Synchronizes player after reconnecting
 */
public class PositionSyncHandler extends EngineSystem {
	/** Removes remote players and resyncs the local player's position */
	@ScreenAnnotations.ThreadedHandler(listeners = { ReconnectEvent.class, AutoReconnectSystem.ReconnectingEvent.class, InputLock.class })
	private void onReconnect() {
		// Remote players are dropped before the position is sent, because they are expected to be
		// re-sent after reconnecting.
		removeStaleEntities();
		sendPositionUpdate();
	}

	/** Posts a move event when the local player's position differs from its map-adjusted position */
	private void sendPositionUpdate() {
		LocalPlayer local = entityManager.findComponent(LocalPlayer.class);
		if (local != null) {
			Position position = local.getEntity().get(Position.class);
			// Adjust the position for the map
			MapComponent com = entityManager.findComponent(MapComponent.class);
			// Without a map nothing is sent, since there is no adjusted position to compare
			// against.
			if (com != null) {
				Vector3 rawPosition = com.map.snapToMesh(position);
				// Threshold is set: 0.01f
				if (!rawPosition.a(position, 0.01f)) {
					// Send
					getEngine().getEventBus().post(new MoveSystem.MoveEvent(position, rawPosition));
				}
			}
		}
	}

	/**
	 * Removes all remote player entities that are still registered.
	 */
	private void removeStaleEntities() {
		for (Entity entity : getEntitiesWith((Class<? extends Component<?>>) (Class) RemotePlayerMarker.class)) {
			// Skips entities already removed from the manager.
			if (entityManager.getEntity(entity.id) != null) {
				entityManager.removeEntity(entity);
			}
		}
	}

	public static class ReconnectEvent extends Event {
	}
}
