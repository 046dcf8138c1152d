/*
 * Event that carries one entity and two interaction lists; none of the three fields is checked for
 * null.
 */
package com.quaderio;

public class InteractionPairEvent extends Event {
	public final Entity entity;
	public final InteractionList first;
	public final InteractionList second;

	public InteractionPairEvent(Entity entity, InteractionList first, InteractionList second) {
		super();
		this.entity = entity;
		this.first = first;
		this.second = second;
	}
}
