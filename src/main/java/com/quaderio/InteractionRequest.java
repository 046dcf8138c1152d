/*
 * Event asking for an entity's interactions to run; InteractionSystem overwrites resultHandled
 * after running them.
 */
package com.quaderio;

public class InteractionRequest extends Event {
	public boolean resultHandled = true;
	public final Entity source;
	public final InteractionList interactions;

	public InteractionRequest(final Entity source, final InteractionList interactions) {
		super();
		this.source = source;
		// Only the interaction list is required; source is not checked.
		this.interactions = Preconditions.checkNotNull(interactions);
	}
}
