/*
 * Adapts a Bundle to a two-argument consumer that stores each key and value as strings; non-String
 * arguments fail the casts.
 */
package com.quaderio;

import android.os.Bundle;

final class BundlePutter implements Functions.Consumer2 {
	private final Bundle bundle;

	private BundlePutter(final Bundle bundle) {
		this.bundle = bundle;
	}

	static Functions.Consumer2 wrap(final Bundle bundle) {
		return new BundlePutter(bundle);
	}

	@Override
	public void accept(final Object key, final Object value) {
		this.bundle.putString((String) key, (String) value);
	}
}
