package com.quaderio;

import com.badlogic.gdx.math.Vector3;

/** Represents an available place on an {@link AnchorPointSet} to which an {@link AnchorAttachment} may be attached. */
public class AnchorPoint {
	/** Reference to the owner of the AnchorPoint. */
	transient AnchorPointSet owner;
	/** The priority of this anchor point. */
	private float priority;
	/** The {@link AnchorAttachment} occupying this seat on an owner {@link AnchorPointSet}. */
	private transient AnchorAttachment occupant;
	/** The offset of the occupant. */
	private final Vector3 offset = new Vector3();
	/** The key value for the anchor point. */
	private String key = null;

	/** The "name" of the ghost image for the deployed AnchorPoint. */
	public final String ghostName;
	/** The "name" of the AnchorPoint. */
	public final String label;
	/** The position (not including the position of the AnchorPointSet's entity) of the attach point. */
	public final Vector3 position;
	/**
	 * An array of offsets from {@link #position} for the approach points that are available to units trying to
	 * approach this anchor point.
	 */
	public final Vector3[] approachPoints;

	/**
	 * Passed to AnimationState.setState together with the key when a unit attaches.
	 */
	public final DirectedState kind;

	@SuppressWarnings("unused")
	private AnchorPoint() {
		// Fields are null here; the constructor's position null check is bypassed.
		this.ghostName = null;
		this.label = null;
		this.kind = null;
		this.position = null;
		this.approachPoints = null;
	}

	/**
	 * Creates an AnchorPoint with the following information.
	 * @param key a string key identifying this AnchorPoint
	 * @param ghostName The "name" of the ghost image for the deployed AnchorPoint.
	 * @param label The "name" of the AnchorPoint
	 * @param position the position of the {@link AnchorAttachment} attach point
	 * @param approachPoints an array of offsets from {@code position} for the approach points that are
	 *            available to units trying to approach this anchor point
	 */
	public AnchorPoint(String key, String ghostName, String label, DirectedState kind, Vector3 position, Vector3[] approachPoints) {
		if (position == null) {
			throw new NullPointerException("Position must not be null");
		}
		// A null key is allowed and getKey returns it unchanged.
		this.key = key;
		this.ghostName = ghostName;
		this.label = label;
		this.kind = kind;
		// The vector is stored without a copy, so changes the caller makes to it later move the
		// anchor point.
		this.position = position;
		this.approachPoints = approachPoints;
	}

	/** @return the AnchorPointSet owning this AnchorPoint. */
	public AnchorPointSet getOwner() {
		return owner;
	}

	/** @return the {@link AnchorAttachment} occupying this {@link AnchorPoint}. */
	public AnchorAttachment getOccupant() {
		return occupant;
	}

	/**
	 * Package-private so occupancy changes only go through AnchorAttachment attach and detach.
	 */
	void setOccupant(AnchorAttachment occupant) {
		this.occupant = occupant;
	}

	/** @return the key string for this AnchorPoint. */
	public String getKey() {
		return key;
	}

	/** @return a copy of the offset of the occupant. */
	public Vector3 getOffset() {
		// Returns a copy so callers cannot change the stored offset.
		return offset.cpy();
	}

	/** Sets the offset of the occupant. */
	public void setOffset(Vector3 offset) {
		// Copies the values into the stored vector; the argument itself is not kept.
		this.offset.set(offset);
	}

	/** @return the priority of this anchor point. */
	public float getPriority() {
		return priority;
	}

	/** Sets the priority of this anchor point. */
	public void setPriority(float priority) {
		this.priority = priority;
	}
}
