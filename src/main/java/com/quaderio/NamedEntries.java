package com.quaderio;

import java.util.Iterator;

/** Datastore for named data entries */
public interface NamedEntries extends Iterable<Localizer> {
	/** Returns the entry with the given name. */
	Localizer getByName(String name);

	/**
	 * Entries are looked up by name and can also be iterated.
	 */
	@Override
	Iterator<Localizer> iterator();
}
