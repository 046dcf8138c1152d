/*
 * Event that carries an array of story auto actions; the constructor stores the array it is given.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;

public class StoryPageItems extends Event {

	public final Array<StoryAutoAction> items;

	public StoryPageItems(Array<StoryAutoAction> items) {
		this.items = items;
	}

}
