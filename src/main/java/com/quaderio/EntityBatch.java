/*
 * Gives access to a group of entities and a flush for them.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;

public interface EntityBatch {

	Array<Entity> getEntities();

	void flush();

}
