package com.quaderio;

/**
 * Allows an entity to be attached to an {@link AnchorPointSet}.
 * @see AnchorPoint
 * @see AnchorPointSet
 */
public class AnchorAttachment extends Component.ComponentBase<AnchorAttachment> {

	/** The associated {@link AnchorPointSet} the entity is attached to. */
	private transient AnchorPointSet anchor;

	/** Which specific {@link AnchorPoint} the entity is attached to. */
	private transient AnchorPoint anchorPoint;

	/**
	 * Attaches this entity to an anchor point for the given anchor point set.
	 * @param anchor anchor point set to attach to
	 * @param anchorPoint anchor point on the set to attach to
	 */
	public void attach(AnchorPointSet anchor, AnchorPoint anchorPoint) {
		if (anchor == null) {
			throw new NullPointerException("Anchor must not be null");
		}
		if (anchorPoint == null) {
			throw new NullPointerException("AnchorPoint must not be null");
		}

		// Frees the previous point and posts its DetachEvent before the new attach, so listeners
		// see the detach first.
		if (this.anchor != null) {
			// Detach from previous anchor point immediately
			detach();
		}

		this.anchor = anchor;
		this.anchorPoint = anchorPoint;
		// Another attachment already on this point is replaced without being notified or detached.
		anchorPoint.setOccupant(this);

		getEngineContext().getEventBus().post(new AttachEvent(this));
	}

	/** Dettaches this entity from the anchor point */
	public void detach() {
		// Posts a DetachEvent only when attached; calling detach again does nothing but clear the
		// fields.
		if (anchorPoint != null) {
			// Frees the point only while this attachment still holds it; another may have taken it since.
			if (anchorPoint.getOccupant() == this) {
				anchorPoint.setOccupant(null);
			}
			// Posted before the fields are cleared so the event carries the old set and point.
			getEngineContext().getEventBus().post(new DetachEvent(this, anchor, anchorPoint));
		}
		anchor = null;
		anchorPoint = null;
	}

	/** Event that is posted when the unit is attached to an anchor point */
	public class AttachEvent extends Event {
		public final AnchorAttachment attachment;

		private AttachEvent(AnchorAttachment attachment) {
			this.attachment = attachment;
		}
	}

	/** Event that is posted when the unit is detached from an anchor point */
	public class DetachEvent extends Event {
		public final AnchorAttachment attachment;
		public final AnchorPointSet anchor;
		public final AnchorPoint anchorPoint;

		private DetachEvent(AnchorAttachment attachment, AnchorPointSet anchor, AnchorPoint anchorPoint) {
			this.attachment = attachment;
			this.anchor = anchor;
			this.anchorPoint = anchorPoint;
		}
	}

	public AnchorPointSet getAnchor() {
		return anchor;
	}

	public AnchorPoint getAnchorPoint() {
		return anchorPoint;
	}
}
