package com.quaderio;

import com.badlogic.gdx.utils.Array;

/**
 * Keeps the view sets of renderable entities and orders entities for drawing.
 */
public interface RenderSorter {
	void addRenderable(ViewComponentSet vcs);

	void removeRenderable(ViewComponentSet vcs);

	/** @return a ordered Array of Entity */
	Array<Entity> sortEntities(Entity[] array);
}
