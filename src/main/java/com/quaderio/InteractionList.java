/*
 * Holds the interactions attached to an entity as a component, in insertion order, accessed by
 * index. Every construction path adds at least one interaction: the single-item constructor
 * rejects null, and the list constructor rejects an empty list. InteractionSystem reads count and
 * get to run the interactions in order.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.vw.interactions.Interaction;

import java.util.List;

public class InteractionList extends Component.ComponentBase<InteractionList> {
	private final Array<Interaction> interactions = new Array<>();

	public Interaction get(int i) {
		return interactions.b(i);
	}

	@Deprecated
	public Interaction getFirst() {
		// Same result as get(0); every list holds at least one item.
		return interactions.b(0);
	}

	public InteractionList(Interaction interaction) {
		super();
		interactions.a(Preconditions.checkNotNull(interaction));
	}

	public InteractionList(List<Interaction> inputInteractions) {
		super();
		// Only emptiness is checked; null elements in the input list are not rejected.
		if (inputInteractions.size() == 0)
			throw new IllegalArgumentException();

		for (Interaction i : inputInteractions) {
			interactions.a(i);
		}
	}

	public boolean hasEnabled() {
		for (Interaction i : interactions) {
			if (i.isExpired())
				return true;
		}
		return false;
	}

	public int count() {
		return interactions.size;
	}
}
