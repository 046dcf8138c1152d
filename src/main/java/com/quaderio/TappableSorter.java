/*
 * Wraps another RenderSorter: it takes the delegate's ordering and passes it to a comparator step
 * that ranks entities by Tappable. Adding and removing renderables is forwarded unchanged to the
 * delegate, if there is one.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.debug.Log;
import com.quaderio.vw.input.Tappable;

import java.util.Comparator;

public class TappableSorter implements RenderSorter {
	/**
	 * Between two tappables, the one with the higher index ranks first: indices 5 and 2 give 5
	 * before 2. An entity without Tappable ranks before one that has it, and two entities without
	 * it compare as equal.
	 */
	private final Comparator<Entity> comparator = (a, b) -> {
		if (a.has(Tappable.class) && b.has(Tappable.class))
			return b.get(Tappable.class).getIndex().index - a.get(Tappable.class).getIndex().index;
		else
			return a.has(Tappable.class) ? 1 : b.has(Tappable.class) ? -1 : 0;
	};

	private final RenderSorter delegate;

	public TappableSorter(RenderSorter delegate) {
		this.delegate = delegate;
	}

	@Override
	public Array<Entity> sortEntities(Entity[] entities) {
		Array<Entity> entitiesList;
		if (delegate != null) {
			try {
				// A NullPointerException from the delegate produces an empty list, so no entity
				// can be tapped in that pass.
				entitiesList = delegate.sortEntities(entities);
			} catch (NullPointerException e) {
				Log.logError("Warning, this should not happen");
				entitiesList = new Array<>();
			}
		} else {
			// With no delegate, there are no entities to order.
			entitiesList = new Array<>();
		}

		entitiesList.a(comparator);
		return entitiesList;
	}

	@Override
	public void addRenderable(ViewComponentSet set) {
		if (delegate != null) delegate.addRenderable(set);
	}

	@Override
	public void removeRenderable(ViewComponentSet set) {
		if (delegate != null) delegate.removeRenderable(set);
	}
}
