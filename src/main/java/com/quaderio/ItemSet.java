package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.inventory.Item;
import com.quaderio.inventory.items.GenderSpecific;
import com.quaderio.util.Gender;

/**
 * Encapsulates a set of items of a particular gender.
 *
 */
public class ItemSet {
	/** The id of this set. */
	public final String id;

	/** The items. */
	public final Array<Item> items = new Array<>();

	public ItemSet(final String id) {
		this.id = id;
	}

	public ItemSet(final String id, final Array<Item> initialItems) {
		this(id);
		items.a(initialItems);
	}

	/** Returns the common gender for the items */
	public Gender getGender() {
		return GenderSpecific.commonGender(items);
	}

	@Override
	public String toString() {
		return "<ItemSet id=\"" + id + "\"/>";
	}
}
