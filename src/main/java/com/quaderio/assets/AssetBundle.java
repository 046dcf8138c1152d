/*
 * Keeps a set of asset descriptors whose equality and hash come from the set contents.
 * AssetBundleSplit compares an old bundle with a current one by path to find which old descriptors
 * remain and which were dropped.
 */
package com.quaderio.assets;

import com.quaderio.AssetDescriptor;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * An {@link AssetBundle} is a set of asset descriptors.
 */
public class AssetBundle implements Serializable {
	/**
	 * Splits the old bundle into descriptors still present in the current bundle (shared) and those that are not (removed).
	 */
	public static class AssetBundleSplit {
		public final AssetBundle removed;
		public final AssetBundle shared;

		/**
		 * Matching uses getPath alone, not full descriptor equality. Each matched current
		 * descriptor is removed from the working copy, so it pairs with at most one old
		 * descriptor. For example, old {a.png, b.png} and current {a.png, c.png} give shared
		 * {a.png} and removed {b.png}, and c.png lands in neither. shared holds old's descriptor
		 * instances.
		 */
		public AssetBundleSplit(AssetBundle old, AssetBundle current) {
			removed = new AssetBundle();
			shared = new AssetBundle();
			// Working on a copy leaves the current bundle's set untouched by the removals below.
			final Set<AssetDescriptor<?, ?>> descriptors = new HashSet<>(current.descriptors);
			for (final AssetDescriptor<?, ?> descriptor : old.descriptors) {
				boolean found = false;
				for (Iterator<AssetDescriptor<?, ?>> i = descriptors.iterator(); i.hasNext();) {
					final AssetDescriptor<?, ?> newDescriptor = i.next();
					if (newDescriptor.getPath().equals(descriptor.getPath())) {
						found = true;
						i.remove();
						break;
					}
				}
				if (found) {
					shared.add(descriptor);
				} else {
					removed.add(descriptor);
				}

			}
		}
	}

	private final Set<AssetDescriptor<?, ?>> descriptors = new HashSet<>();
	/**
	 * This is a live read-only view, so it reflects later adds to descriptors.
	 */
	private final Set<AssetDescriptor<?, ?>> unmodifiableDescriptors = Collections.unmodifiableSet(descriptors);

	public AssetBundle() {
		// Empty
	}

	public AssetBundle(final AssetBundle original) {
		// Builds a new set from the original's entries, so later adds to either bundle do not
		// affect the other.
		this(original.getUnmodifiableDescriptors());
	}

	public AssetBundle(final AssetDescriptor<?, ?>... assets) {
		this();
		for (final AssetDescriptor<?, ?> asset : assets) {
			descriptors.add(asset);
		}
	}

	public AssetBundle(final Collection<AssetDescriptor<?, ?>> original) {
		this();
		descriptors.addAll(original);
	}

	public void addAll(final AssetBundle bundle) {
		for (final AssetDescriptor<?, ?> asset : bundle.getUnmodifiableDescriptors()) {
			add(asset);
		}
	}

	public void add(final AssetDescriptor<?, ?> asset) {
		if (asset == null) {
			throw new NullPointerException("AssetDescriptor must not be null");
		}
		descriptors.add(asset);
	}

	public <T, K> void add(final Class<T> clazz, final String path, final K parameter) {
		add(new AssetDescriptor<T, K>(clazz, path, parameter));
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof AssetBundle) {
			AssetBundle assetBundle = (AssetBundle) o;
			return descriptors.equals(assetBundle.descriptors);
		}

		return false;
	}

	/**
	 * Returns the backing set itself, so changes made through it alter this bundle's contents,
	 * equality and hash.
	 */
	public Collection<AssetDescriptor<?, ?>> getDescriptors() {
		return descriptors;
	}

	public Collection<AssetDescriptor<?, ?>> getUnmodifiableDescriptors() {
		return unmodifiableDescriptors;
	}

	public int size() {
		return descriptors.size();
	}

	@Override
	public int hashCode() {
		// Summing element hashes gives a result independent of iteration order, so bundles with
		// equal sets hash alike.
		int hash = 0;
		for (final AssetDescriptor<?, ?> descriptor : descriptors) {
			hash += descriptor.hashCode();
		}
		return hash;
	}

	@Override
	public String toString() {
		return "<AssetBundle size=" + descriptors.size() + " d=[" + descriptors + "]/>";
	}
}
