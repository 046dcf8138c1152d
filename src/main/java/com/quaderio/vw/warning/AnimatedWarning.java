/*
 * Describes a warning popup tied to one entity: entity id, name, entity state, warning type,
 * optional zoom-in and zoom-out levels and a 3D offset. fromMap reads these from a loosely typed
 * map and converts the type string through Type.fromString before the constructor checks for
 * nulls.
 */
package com.quaderio.vw.warning;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.Preconditions;

public class AnimatedWarning {
	public enum Type {
		MONSTER_FOUND, BOSS, MONSTER_STUNNED;

		public static Type fromString(String value) {
			// Accepts only these three lowercase strings; any other value, including one in a
			// different case, throws IllegalArgumentException, and a null value throws
			// NullPointerException from the String switch.
			switch (value) {
			case "monster_found":
				return MONSTER_FOUND;
			case "boss":
				return BOSS;
			case "monster_stunned":
				return MONSTER_STUNNED;
			}
			throw new IllegalArgumentException();
		}
	}

	public final String entityId;
	public final String name;
	public final String entityState;
	public final Type type;
	public final Vector3 offset = new Vector3();
	/**
	 * Null means no zoom on that side, and the screen then posts no tracking events for it.
	 */
	public final Float zoomIn;
	public final Float zoomOut;

	public AnimatedWarning(String entityId, String name, String entityState, Type type, Float zoomIn, Float zoomOut, Vector3 offset) {
		// The four identifying fields are required; the zooms may be null.
		this.entityId = Preconditions.checkNotNull(entityId);
		this.name = Preconditions.checkNotNull(name);
		this.entityState = Preconditions.checkNotNull(entityState);
		this.type = Preconditions.checkNotNull(type);
		this.zoomIn = zoomIn;
		this.zoomOut = zoomOut;
		this.offset.i(offset);
	}

	public static AnimatedWarning fromMap(GdxMap<String, Object> data) {
		String id = data.i("entityId");
		String name = data.i("name");
		String entityState = data.i("entityState");
		Type type = Type.fromString(data.i("type"));
		// A zoom is read only when the key check passes; otherwise it stays null.
		Float zoomIn = data.a("zoomIn") ? Float.valueOf(data.d("zoomIn")) : null;
		Float zoomOut = data.a("zoomOut") ? Float.valueOf(data.d("zoomOut")) : null;
		Vector3 offset = Vector3.a(data.g("offset"));

		return new AnimatedWarning(id, name, entityState, type, zoomIn, zoomOut, offset);
	}
}
