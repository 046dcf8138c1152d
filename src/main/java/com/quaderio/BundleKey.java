package com.quaderio;

import com.quaderio.assets.AssetBundle;

/**
 * Holds its own copy of the bundle; getValue and copy return new keys with equal contents.
 */
public class BundleKey extends Component.BaseComponent {
	private final AssetBundle bundle;

	@Override
	public Object getValue() {
		return duplicate();
	}

	@Override
	public Component.BaseComponent copy() {
		return duplicate();
	}

	public BundleKey(AssetBundle bundle) {
		this.bundle = new AssetBundle(Preconditions.checkNotNull(bundle));
	}

	public BundleKey duplicate() {
		return new BundleKey(bundle);
	}

	/**
	 * Equality depends on bundle contents; hashCode follows the same contents, which matters because
	 * KeyedBundleLoader uses keys in a HashMap.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof BundleKey) {
			return ((BundleKey) o).bundle.equals(bundle);
		}

		return false;
	}

	@Override
	public int hashCode() {
		return bundle.hashCode();
	}

	public AssetBundle copyBundle() {
		return new AssetBundle(bundle);
	}
}
