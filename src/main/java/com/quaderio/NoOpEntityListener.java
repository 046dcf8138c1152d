package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;

/** An {@link MapEntityLoader.EntityListener} that does nothing. */
public class NoOpEntityListener implements MapEntityLoader.EntityListener {
	/**
	 * Receives each entity with its source properties and leaves both untouched.
	 */
	@Override
	public void onEntityCreated(ObjectMap<String, Object> properties, Entity entity) {
		// Do nothing
	}
}
